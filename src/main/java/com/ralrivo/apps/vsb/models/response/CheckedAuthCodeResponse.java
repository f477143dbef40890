/*
 * Holds billing holder details, a SIM number, a package name and an integer status, all read from
 * one JSON reply by parseJSON. Gson matches each JSON key to the field with the same name,
 * underscores included, and writes the fields directly, so the setters play no part in parsing.
 */
package com.ralrivo.apps.vsb.models.response;

import com.google.gson.Gson;
import com.ralrivo.apps.vsb.models.BaseReponseModel;

public class CheckedAuthCodeResponse extends BaseReponseModel {

    /**
     * No naming policy is set, so these field names are the JSON keys; renaming one silently stops
     * it from being filled.
     */
    private String billing_name;
    private String billing_gender;
    /**
     * An absent or null key leaves this at 0, which cannot be told apart from a 0 that was
     * actually sent; sim_actived_status behaves the same way.
     */
    private long billing_date_birth;
    private String billing_personal_id;
    private String billing_address;
    private String billing_phone;
    private String sim_number;
    private String package_name;
    private int sim_actived_status;

    /**
     * Each call makes a new Gson and hands it the whole text and this class, so no parser state
     * carries over between calls.
     */
    public static CheckedAuthCodeResponse parseJSON(String json) {
        // Null or empty input returns null, while malformed JSON or a wrong-typed value throws
        // JsonSyntaxException, so callers need both a null check and a catch.
        return new Gson().fromJson(json, CheckedAuthCodeResponse.class);
    }

    public String getBilling_address() {
        return billing_address;
    }

    public long getBilling_date_birth() {
        return billing_date_birth;
    }

    public String getBilling_name() {
        return billing_name;
    }

    public String getBilling_personal_id() {
        return billing_personal_id;
    }

    public String getBilling_phone() {
        return billing_phone;
    }

    public String getPackage_name() {
        return package_name;
    }

    public String getSim_number() {
        return sim_number;
    }

    public String getBilling_gender() {
        return billing_gender;
    }

    public int getSim_actived_status() {
        return sim_actived_status;
    }

    public void setBilling_address(String billing_address) {
        this.billing_address = billing_address;
    }

    public void setBilling_date_birth(long billing_date_birth) {
        this.billing_date_birth = billing_date_birth;
    }

    public void setBilling_gender(String billing_gender) {
        this.billing_gender = billing_gender;
    }

    public void setBilling_name(String billing_name) {
        this.billing_name = billing_name;
    }

    public void setBilling_personal_id(String billing_personal_id) {
        this.billing_personal_id = billing_personal_id;
    }

    public void setBilling_phone(String billing_phone) {
        this.billing_phone = billing_phone;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setSim_actived_status(int sim_actived_status) {
        this.sim_actived_status = sim_actived_status;
    }

    public void setSim_number(String sim_number) {
        this.sim_number = sim_number;
    }
}
