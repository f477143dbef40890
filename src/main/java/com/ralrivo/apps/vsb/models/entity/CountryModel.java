/*
 * Holds a country record whose id and name are fixed at construction, while the ISO code and
 * search string stay null until their setters are called.
 */
package com.ralrivo.apps.vsb.models.entity;

public class CountryModel {
	
	private String countryId;
	private String isoCode;
	private String name;
	private String searchString;

	public CountryModel(String countryId, String name) {
		this.countryId = countryId;
		this.name = name;
	}

	public String getCountryId() {
		return countryId;
	}

	public String getIsoCode() {
		return isoCode;
	}

	public String getName() {
		return name;
	}

	public String getSearchString() {
		return searchString;
	}

	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}

	public void setSearchString(String searchString) {
		this.searchString = searchString;
	}

}
