package com.ralrivo.apps.vsb.models.entity;

import com.google.gson.Gson;

public class ReportDetailOrderWaitingModel extends ViewHolderModel {

	private String order_id;
	/**
	 * amount is a double, 0 until set. The strings stay null until their setters run.
	 */
	private double amount;
	private String customer_name;
	private String customer_address;

	/**
	 * The holder type stays at the ViewHolderModel default.
	 */
	public ReportDetailOrderWaitingModel() {
		super();
	}

	/**
	 * holderType is applied through the inherited setter after super().
	 */
	public ReportDetailOrderWaitingModel(int holderType) {
		super();
		this.setHolderType(holderType);
	}

	public static ReportDetailOrderWaitingModel parseJSON(String jsonString) {
		// A new Gson is built per call, so parses share no state.
		Gson gson = new Gson();

		return gson.fromJson(jsonString, ReportDetailOrderWaitingModel.class);
	}

	/**
	 * @return the amount
	 */
	public double getAmount() {
		return amount;
	}

	/**
	 * @return the customer_address
	 */
	public String getCustomer_address() {
		return customer_address;
	}

	/**
	 * @return the customer_name
	 */
	public String getCustomer_name() {
		return customer_name;
	}

	/**
	 * @return the order_id
	 */
	public String getOrder_id() {
		return order_id;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(double amount) {
		this.amount = amount;
	}

	/**
	 * @param customer_address
	 *            the customer_address to set
	 */
	public void setCustomer_address(String customer_address) {
		this.customer_address = customer_address;
	}

	/**
	 * @param customer_name
	 *            the customer_name to set
	 */
	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	/**
	 * @param order_id
	 *            the order_id to set
	 */
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

}
