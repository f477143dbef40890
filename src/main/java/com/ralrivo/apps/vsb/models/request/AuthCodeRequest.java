/*
 * Request that bundles a user id, an order id and an auth code, all set once in the constructor.
 */
package com.ralrivo.apps.vsb.models.request;

import com.ralrivo.apps.vsb.models.BaseRequestModel;

public class AuthCodeRequest extends BaseRequestModel {

    private String auth_code;

    private String order_id;

    /**
     * Parameters are ordered user_id, order_id, auth_code, and order_id has no getter.
     */
    public AuthCodeRequest(String user_id, String order_id, String auth_code) {
        setUser_id(user_id);
        this.auth_code = auth_code;
        this.order_id = order_id;
    }

    public String getAuth_code() {
        return auth_code;
    }
}
