package com.ralrivo.apps.vsb.models.entity;

/**
 * There is no constructor. Strings start null, billing_date_birth and billing_gender start 0, and
 * sim_actived_status starts false. A zero or false can therefore also mean the value was never
 * set.
 */
public class OrderAuthCodeModel {
	
	private String billing_name;
	
	private String billing_address;
	
	private String billing_personal_id;
	
	private String billing_phone;
	
	/**
	 * billing_date_birth is a long and billing_gender an int. Their setters store them unchanged,
	 * with no range checks.
	 */
	private long billing_date_birth;
	
	private int billing_gender;
	
	private boolean sim_actived_status;

	/**
	 * @return the billing_address
	 */
	public String getBilling_address() {
		return billing_address;
	}

	/**
	 * @return the billing_date_birth
	 */
	public long getBilling_date_birth() {
		return billing_date_birth;
	}

	/**
	 * @return the billing_gender
	 */
	public int getBilling_gender() {
		return billing_gender;
	}

	/**
	 * @return the billing_name
	 */
	public String getBilling_name() {
		return billing_name;
	}

	/**
	 * @return the billing_personal_id
	 */
	public String getBilling_personal_id() {
		return billing_personal_id;
	}

	/**
	 * @return the billing_phone
	 */
	public String getBilling_phone() {
		return billing_phone;
	}

	/**
	 * @return the sim_actived_status
	 */
	public boolean isSim_actived_status() {
		return sim_actived_status;
	}

	/**
	 * @param billing_address the billing_address to set
	 */
	public void setBilling_address(String billing_address) {
		this.billing_address = billing_address;
	}

	/**
	 * @param billing_date_birth the billing_date_birth to set
	 */
	public void setBilling_date_birth(long billing_date_birth) {
		this.billing_date_birth = billing_date_birth;
	}

	/**
	 * @param billing_gender the billing_gender to set
	 */
	public void setBilling_gender(int billing_gender) {
		this.billing_gender = billing_gender;
	}

	/**
	 * @param billing_name the billing_name to set
	 */
	public void setBilling_name(String billing_name) {
		this.billing_name = billing_name;
	}

	/**
	 * @param billing_personal_id the billing_personal_id to set
	 */
	public void setBilling_personal_id(String billing_personal_id) {
		this.billing_personal_id = billing_personal_id;
	}

	/**
	 * @param billing_phone the billing_phone to set
	 */
	public void setBilling_phone(String billing_phone) {
		this.billing_phone = billing_phone;
	}

	/**
	 * @param sim_actived_status the sim_actived_status to set
	 */
	public void setSim_actived_status(boolean sim_actived_status) {
		this.sim_actived_status = sim_actived_status;
	}

}
