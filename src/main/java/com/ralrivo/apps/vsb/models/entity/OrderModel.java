package com.ralrivo.apps.vsb.models.entity;

/**
 * No constructor fills order data. Every field starts null or 0 and is filled through setters.
 */
public class OrderModel extends ViewHolderModel {
	
	private String order_id;
	/**
	 * created_on and deadline are longs stored exactly as given. This class does no conversion.
	 */
	private long created_on;
	private String customer_phone;
	private String customer_name;
	private String customer_address;
	private long deadline;
	private int order_type;
	private int status;
	
	
	/**
	 * The holder type stays at whatever ViewHolderModel sets by default.
	 */
	public OrderModel() {
		super();
	}
	
	/**
	 * This works like the no-arg form, then applies holderType through the inherited setHolderType
	 * after super() has run.
	 */
	public OrderModel(int holderType) {
		super();
		this.setHolderType(holderType);
	}

	/**
	 * @return the created_on
	 */
	public long getCreated_on() {
		return created_on;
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
	 * @return the customer_phone
	 */
	public String getCustomer_phone() {
		return customer_phone;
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
	 * @param created_on the created_on to set
	 */
	public void setCreated_on(long created_on) {
		this.created_on = created_on;
	}

	/**
	 * @param customer_address the customer_address to set
	 */
	public void setCustomer_address(String customer_address) {
		this.customer_address = customer_address;
	}

	/**
	 * @param customer_name the customer_name to set
	 */
	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}

	/**
	 * @param customer_phone the customer_phone to set
	 */
	public void setCustomer_phone(String customer_phone) {
		this.customer_phone = customer_phone;
	}

	/**
	 * @param deadline the deadline to set
	 */
	public void setDeadline(long deadline) {
		this.deadline = deadline;
	}

	/**
	 * @param order_id the order_id to set
	 */
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	/**
	 * @param order_type the order_type to set
	 */
	public void setOrder_type(int order_type) {
		this.order_type = order_type;
	}

	/**
	 * @param status the status to set
	 */
	public void setStatus(int status) {
		this.status = status;
	}
	

}
