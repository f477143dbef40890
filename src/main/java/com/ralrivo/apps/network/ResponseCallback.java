/*
 * Receives replies from both transports, socket opening and HTTP errors.
 */
package com.ralrivo.apps.network;

import com.ralrivo.apps.vsb.models.ResponseModel;

public interface ResponseCallback {
    boolean onResponse(ResponseModel responseModel);
    void onOpen();
    void onError(String error);
}
