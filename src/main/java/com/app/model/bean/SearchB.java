/*
 * Search filter holder read through getters. Callers set only the filters the user chose and leave
 * the rest at their defaults.
 */
package com.app.model.bean;

/**
 * Search filters. A null id and a sex_id of -2 mean "no filter" and are not sent.
 */
public class SearchB {
	private String age_id;
	/**
	 * Starts at -2, so a new filter applies no sex constraint until setSex_id is called.
	 */
	private int sex_id = -2;
	private String country_code;
	private String language_id;

	public String getAge_id() {
		return age_id;
	}

	public void setAge_id(String age_id) {
		this.age_id = age_id;
	}

	public int getSex_id() {
		return sex_id;
	}

	public void setSex_id(int sex_id) {
		this.sex_id = sex_id;
	}

	public String getCountry_code() {
		return country_code;
	}

	public void setCountry_code(String country_code) {
		this.country_code = country_code;
	}

	public String getLanguage_id() {
		return language_id;
	}
}
