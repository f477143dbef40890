package com.ralrivo.apps.vsb.models;

import com.google.gson.Gson;

/**
 * A push message as carried in the push payload and kept as the pending message.
 */
public class PushMessageModel {

    private String title;
    private String message;
    private int type;

    public static PushMessageModel parseJSON(String json) {
        return new Gson().fromJson(json, PushMessageModel.class);
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public String toJson() {
        return new Gson().toJson(this);
    }
}
