/*
 * Decodes one JSON reply whose orders array becomes ReportDetailOrderWaitingModel items; Gson
 * writes the field directly, so setOrders is never called during parsing, and a missing key leaves
 * the list null.
 */
package com.ralrivo.apps.vsb.models.response;

import com.google.gson.Gson;
import com.ralrivo.apps.vsb.models.BaseReponseModel;
import com.ralrivo.apps.vsb.models.entity.ReportDetailOrderWaitingModel;

import java.util.List;

public class ReportDetailOrderWaitingResponse extends BaseReponseModel {

    private List<ReportDetailOrderWaitingModel> orders;

    public static ReportDetailOrderWaitingResponse parseJSON(String json) {
        return new Gson().fromJson(json, ReportDetailOrderWaitingResponse.class);
    }

    public List<ReportDetailOrderWaitingModel> getOrders() {
        return orders;
    }

    public void setOrders(List<ReportDetailOrderWaitingModel> orders) {
        this.orders = orders;
    }
}
