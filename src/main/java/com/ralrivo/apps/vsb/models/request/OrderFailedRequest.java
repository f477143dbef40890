/*
 * Request naming a user and an order, with an optional comment. The ids come from the constructor
 * and the comment comes from setComment.
 */
package com.ralrivo.apps.vsb.models.request;

import com.ralrivo.apps.vsb.models.BaseRequestModel;

public class OrderFailedRequest extends BaseRequestModel {

    private String comment;
    private String order_id;

    /**
     * comment stays null until setComment is called, and the order id cannot be changed
     * afterwards.
     */
    public OrderFailedRequest(String user_id, String order_id) {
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
