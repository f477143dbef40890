/*
 * Request pairing a user id with a long notification id. Both are fixed at construction, since
 * notification_id has no setter.
 */
package com.ralrivo.apps.vsb.models.request;

import com.ralrivo.apps.vsb.models.BaseRequestModel;

public class NotificationDetailRequest extends BaseRequestModel {

    private long notification_id;

    public NotificationDetailRequest(String user_id, long notification_id) {
        setUser_id(user_id);
        this.notification_id = notification_id;
    }

    public long getNotification_id() {
        return notification_id;
    }

}
