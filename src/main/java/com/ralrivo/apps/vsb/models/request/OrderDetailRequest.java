package com.ralrivo.apps.vsb.models.request;

import com.ralrivo.apps.vsb.models.BaseRequestModel;

public class OrderDetailRequest extends BaseRequestModel {

    private String order_id;

    /**
     * Both ids are set at construction. order_id has no setter.
     */
    public OrderDetailRequest(String user_id, String order_id) {
        setUser_id(user_id);
        this.order_id = order_id;
    }

    public String getOrder_id() {
        return order_id;
    }
}
