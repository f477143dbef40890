/*
 * Paged order-list request. The user id comes from the constructor, while the order status, page
 * and page size are set afterwards.
 */
package com.ralrivo.apps.vsb.models.request;

import com.ralrivo.apps.vsb.models.BaseRequestModel;

public class ManageOrderRequest extends BaseRequestModel {

    private int order_status;
    private int page;
    private int page_size;

    /**
     * order_status, page and page_size stay 0 until their setters run. A caller that skips
     * setPage_size therefore leaves the page size at 0.
     */
    public ManageOrderRequest(String user_id) {
        setUser_id(user_id);
    }

    public int getOrder_status() {
        return order_status;
    }

    public int getPage() {
        return page;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }
}
