/*
 * Request holding a user name and password passed to the constructor. No user id is set, and
 * parseJSON can rebuild an instance from JSON through Gson.
 */
package com.ralrivo.apps.vsb.models.request;

import com.google.gson.Gson;
import com.ralrivo.apps.vsb.models.BaseRequestModel;

public class LoginRequest extends BaseRequestModel {

    private String user_name;
    private String pass_word;

    public LoginRequest(String user_name, String pass_word) {
        this.user_name = user_name;
        this.pass_word = pass_word;
    }

    /**
     * Gson fills user_name and pass_word by those exact keys, and any missing key leaves its field
     * null.
     */
    public static LoginRequest parseJSON(String json) {
        return new Gson().fromJson(json, LoginRequest.class);
    }

    public String getPass_word() {
        return pass_word;
    }

    public String getUser_name() {
        return user_name;
    }
}
