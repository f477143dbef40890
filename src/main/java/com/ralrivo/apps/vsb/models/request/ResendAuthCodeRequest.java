/*
 * Request holding a user id and an order id, both set once by the constructor with no setters.
 */
package com.ralrivo.apps.vsb.models.request;

import com.ralrivo.apps.vsb.models.BaseRequestModel;

public class ResendAuthCodeRequest extends BaseRequestModel {

    private String order_id;

    public ResendAuthCodeRequest(String user_id, String order_id) {
        setUser_id(user_id);
        this.order_id = order_id;
    }

    public String getOrder_id() {
        return order_id;
    }

}
