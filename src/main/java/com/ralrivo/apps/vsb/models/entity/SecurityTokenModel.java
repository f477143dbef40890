/*
 * Carries a time value, a checksum and an optional token, and converts to and from JSON with Gson.
 * The two-argument constructor leaves token null, and Gson skips null fields by default, so
 * toJsonString then emits only time and checksum.
 */
package com.ralrivo.apps.vsb.models.entity;

import com.google.gson.Gson;

public class SecurityTokenModel {

    private long   time;
    private String checksum;
    private String token;

    public SecurityTokenModel(long time, String checksum) {
        this.time = time;
        this.checksum = checksum;
    }

    public SecurityTokenModel(long time, String token, String checksum) {
        this.time = time;
        this.token = token;
        this.checksum = checksum;
    }

    /**
     * Gson does not run either constructor here, so fields absent from the JSON stay 0 or null.
     */
    public static SecurityTokenModel parseJSON(String json) {
        return new Gson().fromJson(json, SecurityTokenModel.class);
    }

    public String getChecksum() {
        return checksum;
    }

    public long getTime() {
        return time;
    }

    public String getToken() {
        return token;
    }

    public void setChecksum(String checksum) {
        this.checksum = checksum;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Fields are written in declared order under their own names. For example, time 5, checksum
     * "c" and a null token give {"time":5,"checksum":"c"}.
     */
    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
