package com.ralrivo.apps.vsb.models.entity;

import com.google.gson.Gson;
import com.ralrivo.apps.vsb.models.BaseRequestModel;
import com.ralrivo.apps.vsb.models.request.DeliveryModelRequest;

/**
 * user_id is set here only through the constructor, via the inherited setUser_id.
 */
public class DeliverStepsModel extends BaseRequestModel {
	
	private String enteredSerialNumber;
	private String activeCode;
	private int simActivedStatus;
	private DeliveryModelRequest deliverModel;
	private String paperOfficeName;
	private String countryName;
	/**
	 * submitCompleted and savedSubscription start false until their setters run.
	 */
	private boolean submitCompleted;
	private boolean savedSubscription;
	
	/**
	 * Only the user id is set here. Every other field starts as null, 0 or false.
	 */
	public DeliverStepsModel(String user_id) {
		setUser_id(user_id);
	}
	
	/**
	 * parse json string to object
	 */
	public static DeliverStepsModel parseJSON(String jsonString) {
		// A new Gson is built on every call, so no instance is shared between parses.
		Gson gson = new Gson();
		return gson.fromJson(jsonString, DeliverStepsModel.class);
		
	}

	/**
	 * @return the activeCode
	 */
	public String getActiveCode() {
		return activeCode;
	}

	/**
	 * @return the countryName
	 */
	public String getCountryName() {
		return countryName;
	}

	/**
	 * @return the deliverModel
	 */
	public DeliveryModelRequest getDeliverModel(String orderId) { 
		return deliverModel;
		
	}

	/**
	 * @return the enteredSerialNumber
	 */
	public String getEnteredSerialNumber() {
		return enteredSerialNumber;
	}

	/**
	 * @return the paperOfficeName
	 */
	public String getPaperOfficeName() {
		return paperOfficeName;
	}

	/**
	 * @return the simActivedStatus
	 */
	public int getSimActivedStatus() {
		return simActivedStatus;
	}
	
	

	/**
	 * @return the savedSubscription
	 */
	public boolean isSavedSubscription() {
		return savedSubscription;
	}

	/**
	 * @return the submitCompleted
	 */
	public boolean isSubmitCompleted() {
		return submitCompleted;
	}

	/**
	 * @param activeCode the activeCode to set
	 */
	public void setActiveCode(String activeCode) {
		this.activeCode = activeCode;
	}

	/**
	 * @param countryName the countryName to set
	 */
	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	/**
	 * @param deliverModel the deliverModel to set
	 */
	public void setDeliverModel(DeliveryModelRequest deliverModel) {
		this.deliverModel = deliverModel;
	}

	/**
	 * @param enteredSerialNumber the enteredSerialNumber to set
	 */
	public void setEnteredSerialNumber(String enteredSerialNumber) {
		this.enteredSerialNumber = enteredSerialNumber;
	}

	/**
	 * @param paperOfficeName the paperOfficeName to set
	 */
	public void setPaperOfficeName(String paperOfficeName) {
		this.paperOfficeName = paperOfficeName;
	}

	/**
	 * @param savedSubscription the savedSubscription to set
	 */
	public void setSavedSubscription(boolean savedSubscription) {
		this.savedSubscription = savedSubscription;
	}

	/**
	 * @param simActivedStatus the simActivedStatus to set
	 */
	public void setSimActivedStatus(int simActivedStatus) {
		this.simActivedStatus = simActivedStatus;
	}
	
	/**
	 * @param submitCompleted the submitCompleted to set
	 */
	public void setSubmitCompleted(boolean submitCompleted) {
		this.submitCompleted = submitCompleted;
	}
	
}
