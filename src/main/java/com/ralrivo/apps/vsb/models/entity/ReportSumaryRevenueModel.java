/*
 * Holds revenue summary totals split into a cash-on-delivery group and an online group, each with
 * a commission, an amount, a count and a shipping fee. Instances come from parseJSON, where Gson
 * fills fields by their exact names, so a JSON key must be spelled like a field such as
 * total_amount_cod. The getters and setters only store and read these values.
 */
package com.ralrivo.apps.vsb.models.entity;

import com.google.gson.Gson;
import com.ralrivo.apps.vsb.models.BaseReponseModel;

public class ReportSumaryRevenueModel extends BaseReponseModel {

    /**
     * Money values are doubles, and any key missing from the JSON leaves its field at 0.0 without
     * an error.
     */
    private double commission_cod;
    private double commission_online;
    private double total_amount_cod;
    private double total_amount_online;
    /**
     * Counts are ints, so a missing key also reads as 0.
     */
    private int total_number_cod;
    private int total_number_online;
    private double total_shipping_fee_cod;
    private double total_shipping_fee_online;

    /**
     * A new Gson is built on each call. Null or empty input makes Gson return null rather than an
     * instance, and malformed JSON throws. Fields inherited from BaseReponseModel are filled too
     * when their keys are present.
     */
    public static ReportSumaryRevenueModel parseJSON(String json) {
        return new Gson().fromJson(json, ReportSumaryRevenueModel.class);
    }

    public double getCommission_cod() {
        return commission_cod;
    }

    public double getCommission_online() {
        return commission_online;
    }

    public double getTotal_amount_cod() {
        return total_amount_cod;
    }

    public double getTotal_amount_online() {
        return total_amount_online;
    }

    public int getTotal_number_cod() {
        return total_number_cod;
    }

    public int getTotal_number_online() {
        return total_number_online;
    }

    public double getTotal_shipping_fee_cod() {
        return total_shipping_fee_cod;
    }

    public double getTotal_shipping_fee_online() {
        return total_shipping_fee_online;
    }

    public void setCommission_cod(double commission_cod) {
        this.commission_cod = commission_cod;
    }

    public void setCommission_online(double commission_online) {
        this.commission_online = commission_online;
    }

    public void setTotal_amount_cod(double total_amount_cod) {
        this.total_amount_cod = total_amount_cod;
    }

    public void setTotal_amount_online(double total_amount_online) {
        this.total_amount_online = total_amount_online;
    }

    public void setTotal_number_cod(int total_number_cod) {
        this.total_number_cod = total_number_cod;
    }

    public void setTotal_number_online(int total_number_online) {
        this.total_number_online = total_number_online;
    }

    public void setTotal_shipping_fee_cod(double total_shipping_fee_cod) {
        this.total_shipping_fee_cod = total_shipping_fee_cod;
    }

    public void setTotal_shipping_fee_online(double total_shipping_fee_online) {
        this.total_shipping_fee_online = total_shipping_fee_online;
    }
}
