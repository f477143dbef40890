/*
 * Callback through which a received push message reaches a listener.
 */
package com.ralrivo.apps.vsb.callbacks;

import com.ralrivo.apps.vsb.models.PushMessageModel;

public interface PushMessageListener {
    public void onPushMessage( PushMessageModel message );
}
