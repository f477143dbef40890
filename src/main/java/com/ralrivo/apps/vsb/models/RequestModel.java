/*
 * Holds the request envelope sent as JSON: id, type, user name, data payload and security field,
 * each mapped to its wire name by SerializedName. Constructors or setters fill it, and
 * toJsonString writes it with a default Gson, which ignores the Expose marks and leaves out null
 * fields.
 */
package com.ralrivo.apps.vsb.models;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RequestModel {

	@Expose
	@SerializedName("id")
	private String id;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public RequestModel() {
		super();
	}
	
	public RequestModel(String id, String type) {
		super();
		this.id = id;
		this.type = type;
	}
	@Expose
	@SerializedName("type")	
	private String type;
	
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * Sets only type; id and all other fields stay null and are left out of the JSON.
	 */
	public RequestModel(String type) {
		super();
		this.type = type;
	}
	
	@Expose
	@SerializedName("user_name")	
	private String user_name;
	
	@Expose
	@SerializedName("data")	
	private String data;
	
	@Expose
	@SerializedName("security")	
	private String security;
	
	
	public String getData() {
		return data;
	}
	public String getSecurity() {
		return security;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setSecurity(String security) {
		this.security = security;
	}
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	
	public String toJsonString() {
		Gson gson = new Gson();
		String dataStr = gson.toJson(this);
		return dataStr;
	}

}
