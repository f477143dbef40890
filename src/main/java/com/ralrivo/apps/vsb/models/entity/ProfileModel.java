/*
 * Read-only profile of the logged-in agent, filled by Gson from JSON whose keys match the field
 * names. It has no setters, so its values come only from parsing.
 */
package com.ralrivo.apps.vsb.models.entity;

import java.util.List;

/**
 * The agent's profile as the login and profile replies carry it.
 */
public class ProfileModel {

	private String user_id;
	private String user_name;
	private String full_name;
	private String mobile;
	private String avatar;
	private String address;
	private String province;
	private String sale_offices;
	/**
	 * Stays null when the JSON has no such key, because Gson leaves absent fields unset.
	 */
	private List<String> assigned_places;

	public String getAddress() {
		return address;
	}

	public List<String> getAssigned_places() {
		return assigned_places;
	}

	public String getAvatar() {
		return avatar;
	}

	public String getFull_name() {
		return full_name;
	}

	public String getMobile() {
		return mobile;
	}

	public String getProvince() {
		return province;
	}

	public String getSale_offices() {
		return sale_offices;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}
}
