package com.ralrivo.apps.vsb.models.entity;

import com.google.gson.Gson;

public class ReportDetailOrderCompletedModel extends ViewHolderModel {

	private String order_id;
	/**
	 * amount is a double and shipped_on a long. Both are stored unchanged.
	 */
	private double amount;
	private long shipped_on;
	private String customer_name;

	/**
	 * The holder type stays at the ViewHolderModel default.
	 */
	public ReportDetailOrderCompletedModel() {
		super();
	}

	/**
	 * The holder type is applied only after super() has run.
	 */
	public ReportDetailOrderCompletedModel(int holderType) {
		super();
		this.setHolderType(holderType);
	}

	public static ReportDetailOrderCompletedModel parseJSON(String jsonString) {
		// A new Gson is created on each call, and nothing is cached between parses.
		Gson gson = new Gson();

		return gson.fromJson(jsonString,
				ReportDetailOrderCompletedModel.class);
	}

	/**
	 * @return the amount
	 */
	public double getAmount() {
		return amount;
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
	 * @return the shipped_on
	 */
	public long getShipped_on() {
		return shipped_on;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(double amount) {
		this.amount = amount;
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

	/**
	 * @param shipped_on
	 *            the shipped_on to set
	 */
	public void setShipped_on(long shipped_on) {
		this.shipped_on = shipped_on;
	}

}
