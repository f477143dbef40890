package com.ralrivo.apps.vsb.models.entity;

/**
 * There is no constructor. mobile starts null, and created_on, sim_type and amout start 0.
 */
public class ReportDetailTopupModel {
	private String mobile;
	private long created_on;
	private int sim_type;
	/**
	 * amout is a float, so large values round. For example, 16777217 is stored as 16777216.
	 */
	private float amout;

	/**
	 * @return the amout
	 */
	public float getAmout() {
		return amout;
	}

	/**
	 * @return the created_on
	 */
	public long getCreated_on() {
		return created_on;
	}

	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}

	/**
	 * @return the sim_type
	 */
	public int getSim_type() {
		return sim_type;
	}

	/**
	 * @param amout
	 *            the amout to set
	 */
	public void setAmout(float amout) {
		this.amout = amout;
	}

	/**
	 * @param created_on
	 *            the created_on to set
	 */
	public void setCreated_on(long created_on) {
		this.created_on = created_on;
	}

	/**
	 * @param mobile
	 *            the mobile to set
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * @param sim_type
	 *            the sim_type to set
	 */
	public void setSim_type(int sim_type) {
		this.sim_type = sim_type;
	}

}
