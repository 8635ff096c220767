/*
 * Serializable set of user-list filters: gender, type, language, tag and city. The same five names
 * are parameters of AppService.getUsersV2, where a null value is left out of the request.
 */
package com.solnelix.android.entity;

import java.io.Serializable;

public class FilterUser implements Serializable {
	private String gender;
	private String type;
	private String language;
	private String tag;
	private String city;

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
