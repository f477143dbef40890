/*
 * Request holding a user id and a page number, both fixed at construction with no setters.
 */
package com.ralrivo.apps.vsb.models.request;

import com.ralrivo.apps.vsb.models.BaseRequestModel;

public class WaitingOrderRequest extends BaseRequestModel {

    private int page;

    public WaitingOrderRequest(String user_id, int page) {
        setUser_id(user_id);
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
