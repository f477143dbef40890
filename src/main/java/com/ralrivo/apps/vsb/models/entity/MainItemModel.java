/*
 * Holds an id, name, resource id and skin fixed at construction with no setters; the constructor
 * takes name before resId, unlike the field order.
 */
package com.ralrivo.apps.vsb.models.entity;

public class MainItemModel {
	private int id;

	private int resId;

	private String name;
	private String skin;

	public MainItemModel(int id, String name, int resId, String skin) {
		this.id = id;
		this.name = name;
		this.resId = resId;
		this.skin = skin;
	}

	public int getId() {
		return this.id;
	}

	public String getName() {
		return this.name;
	}

	public int getResId() {
		return this.resId;
	}

	public String getSkin() {
		return this.skin;
	}
}
