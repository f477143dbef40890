package com.ralrivo.apps.vsb.models.entity;

import com.google.gson.Gson;
import com.ralrivo.apps.vsb.models.BaseReponseModel;

/**
 * Each quantity comes as a success and unsuccess pair. The number counts are ints and the other
 * totals are doubles. All start at 0.
 */
public class ReportSumaryDepositModel extends BaseReponseModel {

	private int total_number_success;
	private int total_number_unsuccess;
	/**
	 * The sim totals are doubles here, while ReportDetailDepositModel keeps total_sim as an int.
	 */
	private double total_sim_success;
	private double total_sim_unsuccess;
	private double total_package_success;
	private double total_package_unsuccess;
	private double total_ship_fee_success;
	private double total_ship_fee_unsuccess;

	public static ReportSumaryDepositModel parseJSON(String jsonString) {
		// A new Gson is created on every call.
		Gson gson = new Gson();

		return gson.fromJson(jsonString, ReportSumaryDepositModel.class);
	}

	/**
	 * @return the total_number_success
	 */
	public int getTotal_number_success() {
		return total_number_success;
	}

	/**
	 * @return the total_number_unsuccess
	 */
	public int getTotal_number_unsuccess() {
		return total_number_unsuccess;
	}

	/**
	 * @return the total_package_success
	 */
	public double getTotal_package_success() {
		return total_package_success;
	}

	/**
	 * @return the total_package_unsuccess
	 */
	public double getTotal_package_unsuccess() {
		return total_package_unsuccess;
	}

	/**
	 * @return the total_ship_fee_success
	 */
	public double getTotal_ship_fee_success() {
		return total_ship_fee_success;
	}

	/**
	 * @return the total_ship_fee_unsuccess
	 */
	public double getTotal_ship_fee_unsuccess() {
		return total_ship_fee_unsuccess;
	}

	/**
	 * @return the total_sim_success
	 */
	public double getTotal_sim_success() {
		return total_sim_success;
	}

	/**
	 * @return the total_sim_unsuccess
	 */
	public double getTotal_sim_unsuccess() {
		return total_sim_unsuccess;
	}

	/**
	 * @param total_number_success
	 *            the total_number_success to set
	 */
	public void setTotal_number_success(int total_number_success) {
		this.total_number_success = total_number_success;
	}

	/**
	 * @param total_number_unsuccess
	 *            the total_number_unsuccess to set
	 */
	public void setTotal_number_unsuccess(int total_number_unsuccess) {
		this.total_number_unsuccess = total_number_unsuccess;
	}

	/**
	 * @param total_package_success
	 *            the total_package_success to set
	 */
	public void setTotal_package_success(double total_package_success) {
		this.total_package_success = total_package_success;
	}

	/**
	 * @param total_package_unsuccess
	 *            the total_package_unsuccess to set
	 */
	public void setTotal_package_unsuccess(double total_package_unsuccess) {
		this.total_package_unsuccess = total_package_unsuccess;
	}

	/**
	 * @param total_ship_fee_success
	 *            the total_ship_fee_success to set
	 */
	public void setTotal_ship_fee_success(double total_ship_fee_success) {
		this.total_ship_fee_success = total_ship_fee_success;
	}

	/**
	 * @param total_ship_fee_unsuccess
	 *            the total_ship_fee_unsuccess to set
	 */
	public void setTotal_ship_fee_unsuccess(double total_ship_fee_unsuccess) {
		this.total_ship_fee_unsuccess = total_ship_fee_unsuccess;
	}

	/**
	 * @param total_sim_success
	 *            the total_sim_success to set
	 */
	public void setTotal_sim_success(double total_sim_success) {
		this.total_sim_success = total_sim_success;
	}

	/**
	 * @param total_sim_unsuccess
	 *            the total_sim_unsuccess to set
	 */
	public void setTotal_sim_unsuccess(double total_sim_unsuccess) {
		this.total_sim_unsuccess = total_sim_unsuccess;
	}

}
