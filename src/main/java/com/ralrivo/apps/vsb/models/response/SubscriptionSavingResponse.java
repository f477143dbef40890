/*
 * Decodes one JSON reply for its number_register count; a missing key reads as 0, and a
 * non-numeric value there makes parseJSON throw JsonSyntaxException.
 */
package com.ralrivo.apps.vsb.models.response;

import com.google.gson.Gson;
import com.ralrivo.apps.vsb.models.BaseReponseModel;

public class SubscriptionSavingResponse extends BaseReponseModel {

    private int number_register;

    public static SubscriptionSavingResponse parseJSON(String json) {
        return new Gson().fromJson(json, SubscriptionSavingResponse.class);
    }

    public int getNumber_register() {
        return number_register;
    }

    public void setNumber_register(int number_register) {
        this.number_register = number_register;
    }
}
