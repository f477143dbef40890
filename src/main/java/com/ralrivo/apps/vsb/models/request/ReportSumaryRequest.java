/*
 * Report filter request. The user id is set at construction, and then a date range, action status,
 * order status and order type are set through setters. Each filter is a plain number with no
 * validation.
 */
package com.ralrivo.apps.vsb.models.request;

import com.ralrivo.apps.vsb.models.BaseRequestModel;

public class ReportSumaryRequest extends BaseRequestModel {

    private int action_status;
    /**
     * from_date and to_date are longs, and this class does not fix their unit. Both default to 0
     * when they are never set.
     */
    private long from_date;
    private int order_status;
    private int order_type;
    
    private long to_date;

    /**
     * Every filter starts at 0. Nothing here checks that from_date is not after to_date.
     */
    public ReportSumaryRequest(String user_id) {
        setUser_id(user_id);
    }

    public int getAction_status() {
        return action_status;
    }

    public long getFrom_date() {
        return from_date;
    }

    public int getOrder_status() {
        return order_status;
    }

    public int getOrder_type() {
        return order_type;
    }

    public long getTo_date() {
        return to_date;
    }

    public void setAction_status(int action_status) {
        this.action_status = action_status;
    }

    public void setFrom_date(long from_date) {
        this.from_date = from_date;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public void setTo_date(long to_date) {
        this.to_date = to_date;
    }
}
