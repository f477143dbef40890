/*
 * Request tying a user id to a mobile number and an int top-up package code. Both are set in the
 * constructor and can be changed later through setters.
 */
package com.ralrivo.apps.vsb.models.request;

import com.ralrivo.apps.vsb.models.BaseRequestModel;

public class TopupRequest extends BaseRequestModel {

    private int topup_package;
    private String mobile;

    /**
     * The package is stored exactly as given, with no range check.
     */
    public TopupRequest(String user_id, int topup_package, String mobile) {
        setUser_id(user_id);
        this.topup_package = topup_package;
        this.mobile = mobile;
    }

    public String getMobile() {
        return mobile;
    }

    public int getTopup_package() {
        return topup_package;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setTopup_package(int topup_package) {
        this.topup_package = topup_package;
    }
}
