/*
 * Decodes one JSON reply whose orders array becomes a list of ReportDetailOrderCompletedModel,
 * built with the element type taken from the field's declaration; a missing orders key leaves the
 * list null, not empty.
 */
package com.ralrivo.apps.vsb.models.response;

import com.google.gson.Gson;
import com.ralrivo.apps.vsb.models.BaseReponseModel;
import com.ralrivo.apps.vsb.models.entity.ReportDetailOrderCompletedModel;

import java.util.List;

public class ReportDetailOrderCompletedResponse extends BaseReponseModel {

    private List<ReportDetailOrderCompletedModel> orders;

    public static ReportDetailOrderCompletedResponse parseJSON(String json) {
        return new Gson().fromJson(json, ReportDetailOrderCompletedResponse.class);
    }

    public List<ReportDetailOrderCompletedModel> getOrders() {
        return orders;
    }

    public void setOrders(List<ReportDetailOrderCompletedModel> orders) {
        this.orders = orders;
    }
}
