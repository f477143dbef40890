/*
 * Holds the stored login of the current user as a Gson-mapped object. parseJson and toJsonString
 * convert the whole object to and from JSON with the field names as keys, so renaming a field
 * changes the stored format.
 */
package com.ralrivo.apps.vsb.models.entity;

import com.google.gson.Gson;

/**
 * The stored login of the current user.
 */
public class AuthenticationModel {

	private String user_id;
	private String user_name;
	private String full_name;
	private String email;
	private String password;
	/**
	 * Has only a setter here. Gson writes it as a number, and it is 0 when never set.
	 */
	private long loginDate;
	private String token;

	public static AuthenticationModel parseJson(String jsonString) {
		return new Gson().fromJson(jsonString, AuthenticationModel.class);
	}

	public String getPassword() {
		return password;
	}

	public String getToken() {
		return token;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFull_name(String full_name) {
		this.full_name = full_name;
	}

	public void setLoginDate(long loginDate) {
		this.loginDate = loginDate;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String toJsonString() {
		return new Gson().toJson(this);
	}
}
