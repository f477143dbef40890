/*
 * Mutable request for billing details. Only the user id is supplied at construction. The address,
 * full name, mobile, order id and personal id are filled in afterwards through their setters.
 */
package com.ralrivo.apps.vsb.models.request;

import com.ralrivo.apps.vsb.models.BaseRequestModel;

public class BillingInfoRequest extends BaseRequestModel {

    private String address;
    private String full_name;

    private String mobile;
    private String order_id;

    private String personal_id;

    /**
     * Every field other than the user id starts null, so any setter that is not called before the
     * request is used leaves that value null.
     */
    public BillingInfoRequest(String user_id) {
        setUser_id(user_id);
    }

    public String getAddress() {
        return address;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getPersonal_id() {
        return personal_id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setPersonal_id(String personal_id) {
        this.personal_id = personal_id;
    }
}
