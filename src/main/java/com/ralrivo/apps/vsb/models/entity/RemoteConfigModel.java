package com.ralrivo.apps.vsb.models.entity;

/**
 * One entry of a remote list (province, country, customer or paper type).
 */
public class RemoteConfigModel {

	private String id;
	private String name;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
