/*
 * Request for a user and an order that carries a SIM serial number and, optionally, a SIM number.
 */
package com.ralrivo.apps.vsb.models.request;

import com.ralrivo.apps.vsb.models.BaseRequestModel;

public class SIMRegistrationRequest extends BaseRequestModel {

    private String sim_number;
    private String sim_serial_number;
    private String order_id;

    /**
     * The serial comes before the order id. sim_number is not a parameter and stays null until
     * setSim_number is called.
     */
    public SIMRegistrationRequest(String user_id, String sim_serial_number, String order_id) {
        setUser_id(user_id);
        this.sim_serial_number = sim_serial_number;
        this.order_id = order_id;
    }

    public String getOrder_id() {
        return order_id;
    }

    public String getSim_number() {
        return sim_number;
    }

    public String getSim_serial_number() {
        return sim_serial_number;
    }

    public void setSim_number(String sim_number) {
        this.sim_number = sim_number;
    }

    /**
     * The serial can be replaced later, but order_id cannot.
     */
    public void setSim_serial_number(String sim_serial_number) {
        this.sim_serial_number = sim_serial_number;
    }

}
