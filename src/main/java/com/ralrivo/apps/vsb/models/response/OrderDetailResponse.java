/*
 * Carries one order's details, decoded from JSON by parseJSON: identifiers and names as strings,
 * money amounts as doubles, two timestamps as longs and three integer codes. Gson reads each JSON
 * key into the field with the identical name and bypasses the setters, which only matter for code
 * that builds or edits the object after parsing.
 */
package com.ralrivo.apps.vsb.models.response;

import com.google.gson.Gson;
import com.ralrivo.apps.vsb.models.BaseReponseModel;

public class OrderDetailResponse extends BaseReponseModel {

    /**
     * Keys must match these field names exactly, underscores included; renaming a field drops its
     * value from parsed replies without any error.
     */
    private String order_id;
    private String package_name;
    private int sim_type;
    /**
     * Amounts are binary doubles, so adding 0.1 and 0.2 gives 0.30000000000000004; totals built
     * from these fields need rounding before display or equality checks, and an absent key reads
     * as 0.0.
     */
    private double sim_amount;
    private double package_amount;
    private double post_deposit;
    private double shipping_tax;
    /**
     * Both timestamps default to 0 when their key is absent; their unit is whatever the server
     * sends, since nothing here converts it.
     */
    private long deadline;
    private long created_on;
    /**
     * These integer codes are stored as sent, with no range check, and an absent key reads as 0,
     * the same as an explicit 0.
     */
    private int order_type;
    private int order_status;
    private String customer_address;
    private String customer_phone;
    private String customer_name;
    private String special_note;
    private String comment;

    /**
     * Same parse path as the other responses: a new Gson per call, given the text and this class.
     */
    public static OrderDetailResponse parseJSON(String json) {
        // Null or empty text returns null; malformed JSON, or non-numeric text under a numeric
        // key, throws JsonSyntaxException.
        return new Gson().fromJson(json, OrderDetailResponse.class);
    }

    public String getComment() {
        return comment;
    }

    public long getCreated_on() {
        return created_on;
    }

    public String getCustomer_address() {
        return customer_address;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_phone() {
        return customer_phone;
    }

    public long getDeadline() {
        return deadline;
    }

    public String getOrder_id() {
        return order_id;
    }

    public int getOrder_status() {
        return order_status;
    }

    public int getOrder_type() {
        return order_type;
    }

    public double getPackage_amount() {
        return package_amount;
    }

    public String getPackage_name() {
        return package_name;
    }

    public double getPost_deposit() {
        return post_deposit;
    }

    public double getShipping_tax() {
        return shipping_tax;
    }

    public double getSim_amount() {
        return sim_amount;
    }

    public int getSim_type() {
        return sim_type;
    }

    public String getSpecial_note() {
        return special_note;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setCreated_on(long created_on) {
        this.created_on = created_on;
    }

    public void setCustomer_address(String customer_address) {
        this.customer_address = customer_address;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public void setCustomer_phone(String customer_phone) {
        this.customer_phone = customer_phone;
    }

    public void setDeadline(long deadline) {
        this.deadline = deadline;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public void setOrder_type(int order_type) {
        this.order_type = order_type;
    }

    public void setPackage_amount(double package_amount) {
        this.package_amount = package_amount;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setPost_deposit(double post_deposit) {
        this.post_deposit = post_deposit;
    }

    public void setShipping_tax(double shipping_tax) {
        this.shipping_tax = shipping_tax;
    }

    public void setSim_amount(double sim_amount) {
        this.sim_amount = sim_amount;
    }

    public void setSim_type(int sim_type) {
        this.sim_type = sim_type;
    }

    public void setSpecial_note(String special_note) {
        this.special_note = special_note;
    }
}
