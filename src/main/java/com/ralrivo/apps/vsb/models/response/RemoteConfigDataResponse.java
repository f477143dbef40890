/*
 * Holds four lists of RemoteConfigModel entries read from one JSON reply, each taken from the
 * array under the key named like its field. Gson uses the declared element type to build each
 * list, so the array items become RemoteConfigModel objects.
 */
package com.ralrivo.apps.vsb.models.response;

import com.google.gson.Gson;
import com.ralrivo.apps.vsb.models.BaseReponseModel;
import com.ralrivo.apps.vsb.models.entity.RemoteConfigModel;

import java.util.List;

public class RemoteConfigDataResponse extends BaseReponseModel {

    /**
     * A key that is missing or null leaves its list null, not empty, so callers must check for
     * null before iterating.
     */
    private List<RemoteConfigModel> customer_type;
    private List<RemoteConfigModel> personal_id_type;
    private List<RemoteConfigModel> provinces;
    private List<RemoteConfigModel> national;

    public static RemoteConfigDataResponse parseJSON(String json) {
        // Null or empty text returns null.
        return new Gson().fromJson(json, RemoteConfigDataResponse.class);
    }

    public List<RemoteConfigModel> getCustomer_type() {
        return customer_type;
    }

    public List<RemoteConfigModel> getNational() {
        return national;
    }

    public List<RemoteConfigModel> getPersonal_id_type() {
        return personal_id_type;
    }

    public List<RemoteConfigModel> getProvinces() {
        return provinces;
    }

    public void setCustomer_type(List<RemoteConfigModel> customer_type) {
        this.customer_type = customer_type;
    }

    public void setNational(List<RemoteConfigModel> national) {
        this.national = national;
    }

    public void setPersonal_id_type(List<RemoteConfigModel> personal_id_type) {
        this.personal_id_type = personal_id_type;
    }

    public void setProvinces(List<RemoteConfigModel> provinces) {
        this.provinces = provinces;
    }
}
