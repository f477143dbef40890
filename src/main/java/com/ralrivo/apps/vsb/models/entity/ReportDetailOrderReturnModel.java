package com.ralrivo.apps.vsb.models.entity;

import com.google.gson.Gson;

public class ReportDetailOrderReturnModel extends ViewHolderModel {

	private String order_id;
	/**
	 * returned_on is a long stored as given, 0 until set.
	 */
	private long returned_on;
	private String customer_name;
	private String comment;

	/**
	 * The holder type stays at the ViewHolderModel default.
	 */
	public ReportDetailOrderReturnModel() {
		super();
	}

	/**
	 * holderType is applied through the inherited setter after super().
	 */
	public ReportDetailOrderReturnModel(int holderType) {
		super();
		this.setHolderType(holderType);
	}

	public static ReportDetailOrderReturnModel parseJSON(String jsonString) {
		// A new Gson is built per call.
		Gson gson = new Gson();

		return gson.fromJson(jsonString, ReportDetailOrderReturnModel.class);
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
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
	 * @return the returned_on
	 */
	public long getReturned_on() {
		return returned_on;
	}

	/**
	 * @param comment
	 *            the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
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
	 * @param returned_on
	 *            the returned_on to set
	 */
	public void setReturned_on(long returned_on) {
		this.returned_on = returned_on;
	}

}
