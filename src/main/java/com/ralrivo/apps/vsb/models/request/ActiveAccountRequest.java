/*
 * Request that carries one active_code string. The value is set only through the constructor
 * because the field has no setter.
 */
package com.ralrivo.apps.vsb.models.request;

import com.ralrivo.apps.vsb.models.BaseRequestModel;

public class ActiveAccountRequest extends BaseRequestModel {

    private String active_code;

    public ActiveAccountRequest(String active_code) {
        this.active_code = active_code;
    }

    public String getActive_code() {
        return active_code;
    }
}
