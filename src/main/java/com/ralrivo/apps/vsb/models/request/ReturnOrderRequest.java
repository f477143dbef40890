/*
 * Request naming a user and an order plus an optional comment, with the same shape as
 * OrderFailedRequest.
 */
package com.ralrivo.apps.vsb.models.request;

import com.ralrivo.apps.vsb.models.BaseRequestModel;

public class ReturnOrderRequest extends BaseRequestModel {

    private String comment;

    private String order_id;

    /**
     * comment is null until setComment runs, and order_id cannot be changed afterwards.
     */
    public ReturnOrderRequest(String user_id, String order_id) {
        setUser_id(user_id);
        this.order_id = order_id;
    }

    public String getComment() {
        return comment;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
