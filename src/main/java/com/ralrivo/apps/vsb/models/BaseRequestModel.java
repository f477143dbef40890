package com.ralrivo.apps.vsb.models;

import com.google.gson.Gson;

/**
 * Base of the request payloads: the user id and the JSON text sent as the request's data.
 */
public class BaseRequestModel {

    private String user_id;

    public BaseRequestModel() {
    }

    public BaseRequestModel(String user_id) {
        this.user_id = user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
