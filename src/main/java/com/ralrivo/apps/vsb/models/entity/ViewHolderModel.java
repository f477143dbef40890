/*
 * Stores one integer holder type and can turn itself into JSON, where it appears as
 * {"holderType":n}, even when n is 0.
 */
package com.ralrivo.apps.vsb.models.entity;

import com.google.gson.Gson;

public class ViewHolderModel {

    private int holderType;

    public int getHolderType() {
        return holderType;
    }

    public void setHolderType(int holderType) {
        this.holderType = holderType;
    }

    public String toJsonString() {
        return new Gson().toJson(this);
    }
}
