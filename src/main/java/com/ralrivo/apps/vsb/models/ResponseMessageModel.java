/*
 * Status part of a server response: a numeric code and message text, filled by Gson from the
 * "code" and "msg" keys.
 */
package com.ralrivo.apps.vsb.models;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

public class ResponseMessageModel {

	@SerializedName("code")
	private int code;
	
	@SerializedName("msg")
	private String msg;
	
	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}

	public String toJsonString() {
		Gson gson = new Gson();
		String dataStr = gson.toJson(this);
		return dataStr;
	}
}
