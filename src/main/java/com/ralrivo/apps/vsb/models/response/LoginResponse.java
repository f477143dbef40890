/*
 * Decodes one JSON reply whose user key becomes a ProfileModel; null or empty text yields null,
 * and a reply without user leaves getUser returning null.
 */
package com.ralrivo.apps.vsb.models.response;

import com.google.gson.Gson;
import com.ralrivo.apps.vsb.models.BaseReponseModel;
import com.ralrivo.apps.vsb.models.entity.ProfileModel;

public class LoginResponse extends BaseReponseModel {

    private ProfileModel user;

    public static LoginResponse parseJSON(String json) {
        return new Gson().fromJson(json, LoginResponse.class);
    }

    public ProfileModel getUser() {
        return user;
    }

    public void setUser(ProfileModel user) {
        this.user = user;
    }
}
