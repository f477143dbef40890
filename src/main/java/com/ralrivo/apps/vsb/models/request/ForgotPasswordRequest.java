/*
 * Request holding a single user name set in the constructor. Like LoginRequest, it never calls
 * setUser_id.
 */
package com.ralrivo.apps.vsb.models.request;

import com.ralrivo.apps.vsb.models.BaseRequestModel;

public class ForgotPasswordRequest extends BaseRequestModel {

    private String user_name;

    public ForgotPasswordRequest(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_name() {
        return user_name;
    }
}
