package com.ralrivo.apps.vsb.models.entity;

/**
 * There is no constructor, so all six fields start null. Setters store each value as passed, with
 * no format or empty-string checks.
 */
public class DeviceInfoModel {
	
	private String device_id;
	private String device_model;
	private String device_os;
	private String device_phone;
	private String device_provider;
	private String ip_address;

	/**
	 * @return the device_id
	 */
	public String getDevice_id() {
		return device_id;
	}

	/**
	 * @return the device_model
	 */
	public String getDevice_model() {
		return device_model;
	}

	/**
	 * @return the device_os
	 */
	public String getDevice_os() {
		return device_os;
	}

	/**
	 * @return the device_phone
	 */
	public String getDevice_phone() {
		return device_phone;
	}

	/**
	 * @return the device_provider
	 */
	public String getDevice_provider() {
		return device_provider;
	}

	/**
	 * @return the ip_address
	 */
	public String getIp_address() {
		return ip_address;
	}

	/**
	 * @param device_id the device_id to set
	 */
	public void setDevice_id(String device_id) {
		this.device_id = device_id;
	}

	/**
	 * @param device_model the device_model to set
	 */
	public void setDevice_model(String device_model) {
		this.device_model = device_model;
	}

	/**
	 * @param device_os the device_os to set
	 */
	public void setDevice_os(String device_os) {
		this.device_os = device_os;
	}

	/**
	 * @param device_phone the device_phone to set
	 */
	public void setDevice_phone(String device_phone) {
		this.device_phone = device_phone;
	}

	/**
	 * @param device_provider the device_provider to set
	 */
	public void setDevice_provider(String device_provider) {
		this.device_provider = device_provider;
	}

	/**
	 * @param ip_address the ip_address to set
	 */
	public void setIp_address(String ip_address) {
		this.ip_address = ip_address;
	}
	

}
