/*
 * Request holding a user id, an order id and a mobile number, all set in the constructor with no
 * setters.
 */
package com.ralrivo.apps.vsb.models.request;

import com.ralrivo.apps.vsb.models.BaseRequestModel;

public class CheckSIMStatusRequest extends BaseRequestModel {

    private String mobile;
    private String order_id;

    /**
     * The parameters put order_id before mobile, the reverse of the field declaration order.
     */
    public CheckSIMStatusRequest(String user_id, String order_id, String mobile) {
        setUser_id(user_id);
        this.mobile = mobile;
        this.order_id = order_id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOrder_id() {
        return order_id;
    }
}
