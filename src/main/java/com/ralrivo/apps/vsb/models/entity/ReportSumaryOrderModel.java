package com.ralrivo.apps.vsb.models.entity;

import com.google.gson.Gson;
import com.ralrivo.apps.vsb.models.BaseReponseModel;

public class ReportSumaryOrderModel extends BaseReponseModel {

	/**
	 * These are three int counts, 0 until set. Nothing here keeps them consistent with each other
	 * or non-negative.
	 */
	private int total_pending;
	private int total_failed;
	private int total_success;

	public static ReportSumaryOrderModel parseJSON(String jsonString) {
		// A new Gson is created on every call.
		Gson gson = new Gson();

		return gson.fromJson(jsonString, ReportSumaryOrderModel.class);
	}

	/**
	 * @return the total_failed
	 */
	public int getTotal_failed() {
		return total_failed;
	}

	/**
	 * @return the total_pending
	 */
	public int getTotal_pending() {
		return total_pending;
	}

	/**
	 * @return the total_success
	 */
	public int getTotal_success() {
		return total_success;
	}

	/**
	 * @param total_failed
	 *            the total_failed to set
	 */
	public void setTotal_failed(int total_failed) {
		this.total_failed = total_failed;
	}

	/**
	 * @param total_pending
	 *            the total_pending to set
	 */
	public void setTotal_pending(int total_pending) {
		this.total_pending = total_pending;
	}

	/**
	 * @param total_success
	 *            the total_success to set
	 */
	public void setTotal_success(int total_success) {
		this.total_success = total_success;
	}

}
