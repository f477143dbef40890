package com.ralrivo.apps.vsb.models.entity;

import com.google.gson.Gson;
import com.ralrivo.apps.vsb.models.BaseReponseModel;

/**
 * Revenue summary split into COD and online halves. Every metric has a matching _cod and _online
 * field, so a new metric needs both.
 */
public class ReportSumaryRevenueModel extends BaseReponseModel {

    /**
     * A float keeps about seven significant digits. An amount of 123456789 reads back as
     * 123456792.
     */
    private float commission_cod;
    private float commission_online;
    private float total_amount_cod;
    private float total_amount_online;
    /**
     * The counts are int, unlike the float amounts, so they come back whole.
     */
    private int total_number_cod;
    private int total_number_online;
    private float total_shipping_fee_cod;
    private float total_shipping_fee_online;

    /**
     * Gson matches JSON keys to these exact snake_case field names. A missing key leaves 0, and
     * null input returns null.
     */
    public static ReportSumaryRevenueModel parseJSON(String json) {
        return new Gson().fromJson(json, ReportSumaryRevenueModel.class);
    }

    public float getCommission_cod() {
        return commission_cod;
    }

    public float getCommission_online() {
        return commission_online;
    }

    public float getTotal_amount_cod() {
        return total_amount_cod;
    }

    public float getTotal_amount_online() {
        return total_amount_online;
    }

    public int getTotal_number_cod() {
        return total_number_cod;
    }

    public int getTotal_number_online() {
        return total_number_online;
    }

    public float getTotal_shipping_fee_cod() {
        return total_shipping_fee_cod;
    }

    public float getTotal_shipping_fee_online() {
        return total_shipping_fee_online;
    }

    public void setCommission_cod(float commission_cod) {
        this.commission_cod = commission_cod;
    }

    public void setCommission_online(float commission_online) {
        this.commission_online = commission_online;
    }

    public void setTotal_amount_cod(float total_amount_cod) {
        this.total_amount_cod = total_amount_cod;
    }

    public void setTotal_amount_online(float total_amount_online) {
        this.total_amount_online = total_amount_online;
    }

    public void setTotal_number_cod(int total_number_cod) {
        this.total_number_cod = total_number_cod;
    }

    public void setTotal_number_online(int total_number_online) {
        this.total_number_online = total_number_online;
    }

    public void setTotal_shipping_fee_cod(float total_shipping_fee_cod) {
        this.total_shipping_fee_cod = total_shipping_fee_cod;
    }

    public void setTotal_shipping_fee_online(float total_shipping_fee_online) {
        this.total_shipping_fee_online = total_shipping_fee_online;
    }
}
