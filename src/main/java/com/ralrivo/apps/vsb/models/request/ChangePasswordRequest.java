/*
 * Request holding a user id plus the old and new password strings. All three come through the
 * constructor, and no setters exist to change them.
 */
package com.ralrivo.apps.vsb.models.request;

import com.ralrivo.apps.vsb.models.BaseRequestModel;

public class ChangePasswordRequest extends BaseRequestModel {

    private String older_password;
    private String new_password;

    /**
     * The old password comes before the new one. Swapping them still compiles, because both are
     * Strings.
     */
    public ChangePasswordRequest(String user_id, String older_password, String new_password) {
        setUser_id(user_id);
        this.older_password = older_password;
        this.new_password = new_password;
    }

    public String getNew_password() {
        return new_password;
    }

    public String getOlder_password() {
        return older_password;
    }
}
