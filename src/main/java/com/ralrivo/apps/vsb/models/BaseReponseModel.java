/*
 * Serializes any subclass instance to JSON with Gson, including subclass fields.
 */
package com.ralrivo.apps.vsb.models;

import com.google.gson.Gson;

public class BaseReponseModel {
    public String toJsonString() {
        Gson gson = new Gson();
        String dataStr = gson.toJson(this);
        return dataStr;
    }
}
