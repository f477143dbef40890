package com.ralrivo.apps.vsb.models.response;

import com.google.gson.Gson;
import com.ralrivo.apps.vsb.models.BaseReponseModel;
import com.ralrivo.apps.vsb.models.entity.OrderModel;

import java.util.List;

/**
 * One page of orders, from the order list or a search.
 */
public class SearchOrderResponse extends BaseReponseModel {

    private List<OrderModel> orders;

    public static SearchOrderResponse parseJSON(String json) {
        return new Gson().fromJson(json, SearchOrderResponse.class);
    }

    public List<OrderModel> getOrders() {
        return orders;
    }
}
