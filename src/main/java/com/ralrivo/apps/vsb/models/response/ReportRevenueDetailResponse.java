/*
 * Decodes one JSON reply whose orders array becomes a list of ReportDetailRevenueModel; malformed
 * JSON throws JsonSyntaxException, and a reply without orders leaves getOrders returning null.
 */
package com.ralrivo.apps.vsb.models.response;

import com.google.gson.Gson;
import com.ralrivo.apps.vsb.models.BaseReponseModel;
import com.ralrivo.apps.vsb.models.entity.ReportDetailRevenueModel;

import java.util.List;

public class ReportRevenueDetailResponse extends BaseReponseModel {

    private List<ReportDetailRevenueModel> orders;

    public static ReportRevenueDetailResponse parseJSON(String json) {
        return new Gson().fromJson(json, ReportRevenueDetailResponse.class);
    }

    public List<ReportDetailRevenueModel> getOrders() {
        return orders;
    }

    public void setOrders(List<ReportDetailRevenueModel> orders) {
        this.orders = orders;
    }
}
