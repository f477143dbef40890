/*
 * Holds one deposit report row as an int key plus string columns for status, number and three
 * amounts; the key and status are fixed at construction, and the rest are set later.
 */
package com.ralrivo.apps.vsb.models.entity;

public class ReportDepositRowModel {

	private int report_detail_key;
	private String status_column;
	/**
	 * These columns are stored as String, so the row does no number formatting or arithmetic
	 * itself and callers pass text that is ready to show.
	 */
	private String number_column;
	private String sim_amount_column;
	private String package_amount_column;
	private String fee_amount_column;

	public ReportDepositRowModel(int report_detail_key, String status_column) {
		this.status_column = status_column;
		this.report_detail_key = report_detail_key;
	}

	public String getFee_amount_column() {
		return fee_amount_column;
	}

	public String getNumber_column() {
		return number_column;
	}

	public String getPackage_amount_column() {
		return package_amount_column;
	}

	public int getReport_detail_key() {
		return report_detail_key;
	}

	public String getSim_amount_column() {
		return sim_amount_column;
	}

	public String getStatus_column() {
		return status_column;
	}

	public void setFee_amount_column(String fee_amount_column) {
		this.fee_amount_column = fee_amount_column;
	}

	public void setNumber_column(String number_column) {
		this.number_column = number_column;
	}

	public void setPackage_amount_column(String package_amount_column) {
		this.package_amount_column = package_amount_column;
	}

	public void setSim_amount_column(String sim_amount_column) {
		this.sim_amount_column = sim_amount_column;
	}

}
