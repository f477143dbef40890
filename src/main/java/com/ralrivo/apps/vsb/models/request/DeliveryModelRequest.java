/*
 * Collects the data for one delivery: four photo URLs, a save flag, and subscription_ fields
 * describing the subscriber, SIM and package, all tied to a user id and an order id. The
 * constructor fixes the user and order ids, the setters fill everything else, and parseJson
 * rebuilds an instance from JSON with Gson. Gson maps JSON keys to field names one to one, so
 * renaming a field changes the key it reads. No setter validates its input.
 */
package com.ralrivo.apps.vsb.models.request;

import com.google.gson.Gson;
import com.ralrivo.apps.vsb.models.BaseRequestModel;

public class DeliveryModelRequest extends BaseRequestModel {

	/**
	 * Photo fields hold URL strings. Nothing here checks their form, and any that are never set
	 * stay null.
	 */
	private String photo_face_url;

	private String photo_order_board_url;

	private String photo_personal1_url;

	private String photo_personal2_url;

	/**
	 * Defaults to false when neither setSaveBasicInfo nor the JSON sets it. Its getter is
	 * isSaveBasicInfo, not getSaveBasicInfo.
	 */
	private boolean saveBasicInfo;

	/**
	 * Dates are plain strings, so their format is whatever the caller supplies; this class does no
	 * date parsing.
	 */
	private String subscription_birth_date;

	private String subscription_cmnd;

	private String subscription_country;

	private String subscription_customer_type;

	private String subscription_name;

	private String subscription_package;

	private String subscription_permanent_address;

	private String subscription_personal_date;

	private String subscription_personal_id;

	private String subscription_personal_office;

	/**
	 * Held as an int code. An unset value is 0, which cannot be told apart from an explicit 0.
	 */
	private int subscription_personal_type;

	/**
	 * Also an int code that defaults to 0 when it is never set.
	 */
	private int subscription_sex;

	/**
	 * The SIM number and serial are strings, which keeps any leading zeros that a numeric type
	 * would drop.
	 */
	private String subscription_sim_number;

	private String subscription_sim_seri_number;

	private String subscription_type;

	private String order_id;

	/**
	 * Only the user and order ids are set here. Every subscription, photo and flag field starts as
	 * null, 0 or false.
	 */
	public DeliveryModelRequest(String user_id, String order_id) {
		setUser_id(user_id);
		this.order_id = order_id;
	}

	/**
	 * Named parseJson, unlike parseJSON in the other models. A new Gson is made per call, and it
	 * builds the object without running the constructor, so the ids come only from the JSON. Null
	 * or empty input returns null.
	 */
	public static DeliveryModelRequest parseJson(String json) {
		return new Gson().fromJson(json, DeliveryModelRequest.class);

	}

	public String getOrder_id() {
		return order_id;
	}

	public String getPhoto_face_url() {
		return photo_face_url;
	}

	public String getPhoto_order_board_url() {
		return photo_order_board_url;
	}

	public String getPhoto_personal1_url() {
		return photo_personal1_url;
	}

	public String getPhoto_personal2_url() {
		return photo_personal2_url;
	}

	public String getSubscription_birth_date() {
		return subscription_birth_date;
	}

	public String getSubscription_cmnd() {
		return subscription_cmnd;
	}

	public String getSubscription_country() {
		return subscription_country;
	}

	public String getSubscription_customer_type() {
		return subscription_customer_type;
	}

	public String getSubscription_name() {
		return subscription_name;
	}

	public String getSubscription_package() {
		return subscription_package;
	}

	public String getSubscription_permanent_address() {
		return subscription_permanent_address;
	}

	public String getSubscription_personal_date() {
		return subscription_personal_date;
	}

	public String getSubscription_personal_id() {
		return subscription_personal_id;
	}

	public String getSubscription_personal_office() {
		return subscription_personal_office;
	}

	public int getSubscription_personal_type() {
		return subscription_personal_type;
	}

	public String getSubscription_sim_number() {
		return subscription_sim_number;
	}

	public String getSubscription_sim_seri_number() {
		return subscription_sim_seri_number;
	}

	public String getSubscription_type() {
		return subscription_type;
	}

	public boolean isSaveBasicInfo() {
		return saveBasicInfo;
	}

	public int getSubscription_sex() {
		return subscription_sex;
	}

	/**
	 * order_id can be replaced after construction, so a later setOrder_id overrides the
	 * constructor argument.
	 */
	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

	public void setPhoto_face_url(String photo_face_url) {
		this.photo_face_url = photo_face_url;
	}

	public void setPhoto_order_board_url(String photo_order_board_url) {
		this.photo_order_board_url = photo_order_board_url;
	}

	public void setPhoto_personal1_url(String photo_personal1_url) {
		this.photo_personal1_url = photo_personal1_url;
	}

	public void setPhoto_personal2_url(String photo_personal2_url) {
		this.photo_personal2_url = photo_personal2_url;
	}

	public void setSaveBasicInfo(boolean saveBasicInfo) {
		this.saveBasicInfo = saveBasicInfo;
	}

	public void setSubscription_birth_date(String subscription_birth_date) {
		this.subscription_birth_date = subscription_birth_date;
	}

	public void setSubscription_cmnd(String subscription_cmnd) {
		this.subscription_cmnd = subscription_cmnd;
	}

	public void setSubscription_country(String subscription_country) {
		this.subscription_country = subscription_country;
	}

	public void setSubscription_customer_type(String subscription_customer_type) {
		this.subscription_customer_type = subscription_customer_type;
	}

	public void setSubscription_name(String subscription_name) {
		this.subscription_name = subscription_name;
	}

	public void setSubscription_package(String subscription_package) {
		this.subscription_package = subscription_package;
	}

	public void setSubscription_permanent_address(String subscription_permanent_address) {
		this.subscription_permanent_address = subscription_permanent_address;
	}

	public void setSubscription_personal_date(String subscription_personal_date) {
		this.subscription_personal_date = subscription_personal_date;
	}

	public void setSubscription_personal_id(String subscription_personal_id) {
		this.subscription_personal_id = subscription_personal_id;
	}

	public void setSubscription_personal_office(String subscription_personal_office) {
		this.subscription_personal_office = subscription_personal_office;
	}

	public void setSubscription_personal_type(int subscription_personal_type) {
		this.subscription_personal_type = subscription_personal_type;
	}

	/**
	 * Accepts any int, with no range check.
	 */
	public void setSubscription_sex(int subscription_sex) {
		this.subscription_sex = subscription_sex;
	}

	public void setSubscription_sim_number(String subscription_sim_number) {
		this.subscription_sim_number = subscription_sim_number;
	}

	public void setSubscription_sim_seri_number(String subscription_sim_seri_number) {
		this.subscription_sim_seri_number = subscription_sim_seri_number;
	}

	public void setSubscription_type(String subscription_type) {
		this.subscription_type = subscription_type;
	}

}
