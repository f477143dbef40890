package com.ralrivo.apps.vsb.models.entity;

import com.ralrivo.apps.vsb.models.BaseReponseModel;

/**
 * This extends BaseReponseModel, not ViewHolderModel, so it has no holderType constructor. All
 * fields start null or 0.
 */
public class ReportDetailOrderModel extends BaseReponseModel {
	private String order_id;
	private long created_on;
	private String customer_name;
	private long deadline;
	private int order_type;
	private int status;
	/**
	 * Compared with OrderModel, comment is added and customer phone and address are absent.
	 */
	private String comment;

	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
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
	 * @return the order_type
	 */
	public int getOrder_type() {
		return order_type;
	}

	/**
	 * @return the status
	 */
	public int getStatus() {
		return status;
	}

	/**
	 * @param comment
	 *            the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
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
	 * @param order_type
	 *            the order_type to set
	 */
	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}

	/**
	 * @param status
	 *            the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}

}
