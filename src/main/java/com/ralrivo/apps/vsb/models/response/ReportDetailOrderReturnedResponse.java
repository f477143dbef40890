/*
 * Decodes one JSON reply, reading its orders array into ReportDetailOrderReturnModel items;
 * parseJSON gives null for null or empty text, and an absent or null orders key leaves getOrders
 * null.
 */
package com.ralrivo.apps.vsb.models.response;

import com.google.gson.Gson;
import com.ralrivo.apps.vsb.models.BaseReponseModel;
import com.ralrivo.apps.vsb.models.entity.ReportDetailOrderReturnModel;

import java.util.List;

public class ReportDetailOrderReturnedResponse extends BaseReponseModel {

    private List<ReportDetailOrderReturnModel> orders;

    public static ReportDetailOrderReturnedResponse parseJSON(String json) {
        return new Gson().fromJson(json, ReportDetailOrderReturnedResponse.class);
    }

    public List<ReportDetailOrderReturnModel> getOrders() {
        return orders;
    }

    public void setOrders(List<ReportDetailOrderReturnModel> orders) {
        this.orders = orders;
    }
}
