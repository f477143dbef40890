/*
 * Request carrying a device id and token, plus an optional device name and OS set through setters.
 * One constructor takes a user id. The other stores the fixed "_" instead, so the request can be
 * built with no user at hand. Device id and token have no setters.
 */
package com.ralrivo.apps.vsb.models.request;

import com.ralrivo.apps.vsb.models.BaseRequestModel;

public class RegisterDeviceTokenRequest extends BaseRequestModel {

    private String device_name;
    private String device_os;
    private String device_id;
    private String token;

    /**
     * device_name and device_os start null under both constructors and must be set separately.
     */
    public RegisterDeviceTokenRequest(String device_id, String token) {
        // placeholder user id when no user is logged in
        setUser_id("_");
        this.device_id = device_id;
        this.token = token;
    }

    /**
     * Parameters are ordered user_id, device_id, token. All three are Strings, so a misordered
     * call still compiles.
     */
    public RegisterDeviceTokenRequest(String user_id, String device_id, String token) {
        setUser_id(user_id);
        this.device_id = device_id;
        this.token = token;
    }

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_os() {
        return device_os;
    }

    public String getToken() {
        return token;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDevice_os(String device_os) {
        this.device_os = device_os;
    }
}
