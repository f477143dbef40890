/*
 * Holds one revenue report row with a fixed label, an int key that defaults to 0, and number,
 * amount, commission and tax columns kept as strings that stay null until set.
 */
package com.ralrivo.apps.vsb.models.entity;

public class ReportRevenueRowModel {

	private int key_column;
	private String label_column;
	/**
	 * All four value columns are String, so the row carries display text only and does no
	 * arithmetic; callers supply the text to show.
	 */
	private String number_column;
	private String amount_column;
	private String commision_column;
	private String tax_column;

	public ReportRevenueRowModel(String label_column) {
		this.label_column = label_column;
	}

	public String getAmount_column() {
		return amount_column;
	}

	public String getCommision_column() {
		return commision_column;
	}

	public int getKey_column() {
		return key_column;
	}

	public String getLabel_column() {
		return label_column;
	}

	public String getNumber_column() {
		return number_column;
	}

	public String getTax_column() {
		return tax_column;
	}

	public void setAmount_column(String amount_column) {
		this.amount_column = amount_column;
	}

	public void setCommision_column(String commision_column) {
		this.commision_column = commision_column;
	}

	public void setKey_column(int key_column) {
		this.key_column = key_column;
	}

	public void setNumber_column(String number_column) {
		this.number_column = number_column;
	}

	public void setTax_column(String tax_column) {
		this.tax_column = tax_column;
	}

}
