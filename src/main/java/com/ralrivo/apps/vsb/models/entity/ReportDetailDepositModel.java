/*
 * Holds mutable deposit totals for one order: an int sim count and double package and shipping-fee
 * totals, with every field 0 or null by default.
 */
package com.ralrivo.apps.vsb.models.entity;

/**
 * No holderType constructor is declared here, so a holder type is set through the inherited
 * setter.
 */
public class ReportDetailDepositModel extends ViewHolderModel {
	private String order_id;
	private int total_sim;
	private double total_package;
	private double total_ship_fee;

	public String getOrder_id() {
		return order_id;
	}

	public double getTotal_package() {
		return total_package;
	}

	public double getTotal_ship_fee() {
		return total_ship_fee;
	}

	public int getTotal_sim() {
		return total_sim;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setTotal_package(double total_package) {
		this.total_package = total_package;
	}

	public void setTotal_ship_fee(double total_ship_fee) {
		this.total_ship_fee = total_ship_fee;
	}

	public void setTotal_sim(int total_sim) {
		this.total_sim = total_sim;
	}
}
