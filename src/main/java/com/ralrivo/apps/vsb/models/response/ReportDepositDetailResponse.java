/*
 * Decodes one JSON reply whose orders array becomes a list of ReportDetailDepositModel; an absent
 * orders key leaves getOrders null rather than empty, and null or empty text yields null.
 */
package com.ralrivo.apps.vsb.models.response;

import com.google.gson.Gson;
import com.ralrivo.apps.vsb.models.BaseReponseModel;
import com.ralrivo.apps.vsb.models.entity.ReportDetailDepositModel;

import java.util.List;

public class ReportDepositDetailResponse extends BaseReponseModel {

    private List<ReportDetailDepositModel> orders;

    public static ReportDepositDetailResponse parseJSON(String json) {
        return new Gson().fromJson(json, ReportDepositDetailResponse.class);
    }

    public List<ReportDetailDepositModel> getOrders() {
        return orders;
    }

    public void setOrders(List<ReportDetailDepositModel> orders) {
        this.orders = orders;
    }
}
