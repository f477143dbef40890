/*
 * Paged search request. The user id comes from the constructor. The name, phone and order id to
 * match, plus the page and page size, are set afterwards.
 */
package com.ralrivo.apps.vsb.models.request;

import com.ralrivo.apps.vsb.models.BaseRequestModel;

public class SearchOrderRequest extends BaseRequestModel {

    private String name_on_order;
    private String order_id;
    private int    page;
    private int    page_size;
    private String phone_on_order;

    /**
     * Search strings start null and page values start at 0. This class does not require any search
     * criterion to be set before use.
     */
    public SearchOrderRequest(String user_id) {
        setUser_id(user_id);
    }

    public String getName_on_order() {
        return name_on_order;
    }

    public String getOrder_id() {
        return order_id;
    }

    public int getPage() {
        return page;
    }

    public int getPage_size() {
        return page_size;
    }

    public String getPhone_on_order() {
        return phone_on_order;
    }

    public void setName_on_order(String name_on_order) {
        this.name_on_order = name_on_order;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public void setPhone_on_order(String phone_on_order) {
        this.phone_on_order = phone_on_order;
    }
}
