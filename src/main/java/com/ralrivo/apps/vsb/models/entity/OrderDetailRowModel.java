/*
 * Holds one label/value row with an int key; only the label is fixed in the constructor, while the
 * key (0 by default) and the value (null) are set afterwards.
 */
package com.ralrivo.apps.vsb.models.entity;

public class OrderDetailRowModel {
	private int key_column;
	private String label_column;
	private String value_column;

	public OrderDetailRowModel(String label_column) {
		this.label_column = label_column;
	}

	public int getKey_column() {
		return key_column;
	}

	public String getLabel_column() {
		return label_column;
	}

	public String getValue_column() {
		return value_column;
	}

	public void setKey_column(int key_column) {
		this.key_column = key_column;
	}

	public void setValue_column(String value_column) {
		this.value_column = value_column;
	}
}
