package com.ralrivo.apps.vsb.models.entity;

import com.google.gson.e_2;

public class DeviceRegistrationModel {
	
	private String user_id;
	private String token;
	
	/**
	 * Both fields are set only here. There are no setters, so a registration cannot change its
	 * user or token afterwards.
	 */
	public DeviceRegistrationModel(String user_id, String token) {
		this.user_id = user_id;
		this.token = token;
	}
	
	public static DeviceRegistrationModel parseJSON(String jsonString) {
		// A fresh e_2 is created for each parse.
		e_2 gson = new e_2();
		
		return gson.a(jsonString, DeviceRegistrationModel.class);
	}

	/**
	 * @return the token
	 */
	public String getToken() {
		return token;
	}
	
	/**
	 * @return the user_id
	 */
	public String getUser_id() {
		return user_id;
	}
	
	
	
	public String toJsonString() {
		// This builds a new e_2 on each call, as parseJSON does.
		e_2 gson = new e_2();
		return gson.aX(this);
	}

}
