package com.ralrivo.apps.vsb.models.entity;

import com.google.gson.Gson;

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
		// A fresh Gson is created for each parse.
		Gson gson = new Gson();
		
		return gson.fromJson(jsonString, DeviceRegistrationModel.class);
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
		// This builds a new Gson on each call, as parseJSON does.
		Gson gson = new Gson();
		return gson.toJson(this);
	}

}
