/*
 * Decodes one JSON reply whose user key becomes a ProfileModel, the same shape as the login reply;
 * null or empty text makes parseJSON return null.
 */
package com.ralrivo.apps.vsb.models.response;

import com.google.gson.Gson;
import com.ralrivo.apps.vsb.models.BaseReponseModel;
import com.ralrivo.apps.vsb.models.entity.ProfileModel;

public class ProfileResponse extends BaseReponseModel {

    private ProfileModel user;

    public static ProfileResponse parseJSON(String json) {
        return new Gson().fromJson(json, ProfileResponse.class);
    }

    public ProfileModel getUser() {
        return user;
    }

    public void setUser(ProfileModel user) {
        this.user = user;
    }
}
