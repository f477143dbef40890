package com.ralrivo.apps.vsb.models.entity;

public class ReportDetailRevenueModel extends ViewHolderModel {

	/**
	 * Unlike OrderModel and ReportDetailOrderModel, the status field here is named order_status.
	 */
	private String order_id;
	private long created_on;
	private double amount;
	private long deadline;
	private int order_type;
	private int order_status;
	private String customer_name;
	private double total_shipping_fee;

	/**
	 * The holder type stays at the ViewHolderModel default.
	 */
	public ReportDetailRevenueModel() {
		super();
	}

	/**
	 * holderType is applied through the inherited setter after super().
	 */
	public ReportDetailRevenueModel(int holderType) {
		super();
		this.setHolderType(holderType);
	}

	/**
	 * @return the amount
	 */
	public double getAmount() {
		return amount;
	}

	/**
	 * @return the created_on
	 */
	public long getCreated_on() {
		return created_on;
	}

	/**
	 * @return the customer_name
	 */
	public String getCustomer_name() {
		return customer_name;
	}

	/**
	 * @return the deadline
	 */
	public long getDeadline() {
		return deadline;
	}

	/**
	 * @return the order_id
	 */
	public String getOrder_id() {
		return order_id;
	}

	/**
	 * @return the order_status
	 */
	public int getOrder_status() {
		return order_status;
	}

	/**
	 * @return the order_type
	 */
	public int getOrder_type() {
		return order_type;
	}

	/**
	 * @return the total_shipping_fee
	 */
	public double getTotal_shipping_fee() {
		return total_shipping_fee;
	}

	/**
	 * @param amount
	 *            the amount to set
	 */
	public void setAmount(double amount) {
		this.amount = amount;
	}

	/**
	 * @param created_on
	 *            the created_on to set
	 */
	public void setCreated_on(long created_on) {
		this.created_on = created_on;
	}

	/**
	 * @param customer_name
	 *            the customer_name to set
	 */
	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	/**
	 * @param deadline
	 *            the deadline to set
	 */
	public void setDeadline(long deadline) {
		this.deadline = deadline;
	}

	/**
	 * @param order_id
	 *            the order_id to set
	 */
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	/**
	 * @param order_status
	 *            the order_status to set
	 */
	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

	/**
	 * @param order_type
	 *            the order_type to set
	 */
	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}

	/**
	 * @param total_shipping_fee
	 *            the total_shipping_fee to set
	 */
	public void setTotal_shipping_fee(double total_shipping_fee) {
		this.total_shipping_fee = total_shipping_fee;
	}

}
