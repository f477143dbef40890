/*
 * Parses a server reply from JSON and answers questions about it. Gson fills id, type, the nested
 * status, data and security; isSuccess and the other checks read status.code, and getMessageText
 * returns the status message or an empty string. For login replies, getTokenIfLogin decrypts the
 * security field with a key derived from the shared key and takes the token from the result.
 */
package com.ralrivo.apps.vsb.models;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.ralrivo.apps.helper.CommonUtils;
import com.ralrivo.apps.network.ApiActions;
import com.ralrivo.apps.vsb.models.entity.SecurityTokenModel;

public class ResponseModel {

	@SerializedName("id")
	private String id;
	
	@SerializedName("type")
	private String type;
	
	@SerializedName("status")
	private ResponseMessageModel status;
	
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
	
	public String getId() {
		return id;
	}
	public String getType() {
		return type;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public ResponseMessageModel getStatus() {
		return status;
	}
	/**
	 * Returns null unless type is the login action and security is non-empty; type must not be
	 * null, because equals is called on it.
	 */
	public String getTokenIfLogin(String sharedKey) {
		String token = null;
		if(this.type.equals(ApiActions.loginAction)) {
			if(this.getSecurity() != null && !this.getSecurity().isEmpty())
			{
				SecurityTokenModel securityToken = decodeSecurity(this.getSecurity(), sharedKey);
				if(securityToken != null) {
					token = securityToken.getToken();
				}
			}
		}
		return token;
	}
	
	private SecurityTokenModel decodeSecurity(String securityEncode, String sharedKey) {
		SecurityTokenModel securityToken = null;
		if(securityEncode != null && !securityEncode.isEmpty())
		{
			// The AES key is the first 16 characters of the MD5 of sharedKey; any exception while
			// decrypting or parsing is caught and leaves the result null.
			String aesKey = CommonUtils.md5(sharedKey);
			if(aesKey != null) { 
				aesKey = aesKey.substring(0, 16);
				try {
					String securityJsonData = CommonUtils.decryptAes(aesKey, securityEncode);
					securityToken = SecurityTokenModel.parseJSON(securityJsonData);
				} catch (Exception e) {
				}
			}
		}
		return securityToken;
	}
	
	public boolean isSuccess() {
		// Any positive code counts as success; zero, negative codes and a missing status do not.
		return status != null && status.getCode() > 0;
	}
	
	public boolean isTokenExpired() {
		return status != null && status.getCode() == -10;
	}
	
	public boolean isAccessDenied() {
		return status != null && status.getCode() == -11;
	}
	
	public boolean isAttacker() {
		return status != null && status.getCode() == -12;
	}
	
	public String getMessageText() {
		if(this.status == null)
		{
			return "";
		}
		else if(this.status.getMsg() != null) {
			return this.status.getMsg();
		} 
		else {
			return "";
		}
	}
	
	public void setStatus(ResponseMessageModel status) {
		this.status = status;
	}
	
	public static ResponseModel parseJson(String jsonData)
	{
		Gson gson = new Gson();
		ResponseModel response = gson.fromJson(jsonData, ResponseModel.class);
		return response;
	}
	
	public String toJsonString() {
		Gson gson = new Gson();
		String dataStr = gson.toJson(this);
		return dataStr;
	}
}
