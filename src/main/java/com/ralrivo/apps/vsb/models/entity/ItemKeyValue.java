package com.ralrivo.apps.vsb.models.entity;

/**
 * A value with its position, such as an uploaded photo's URL and the photo's index.
 */
public class ItemKeyValue {

	private int index;
	private String value;

	public ItemKeyValue(int index, String value) {
		this.index = index;
		this.value = value;
	}

	public int getIndex() {
		return index;
	}

	public String getValue() {
		return value;
	}
}
