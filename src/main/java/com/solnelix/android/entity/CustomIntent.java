/*
 * Serializable description of an intent: an action name plus a map of extras, held as plain data.
 */
package com.solnelix.android.entity;

import java.io.Serializable;
import java.util.Map;

public class CustomIntent implements Serializable {
	private String action;
	private Map<String, Object> bundle;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public Map<String, Object> getBundle() {
		return bundle;
	}

	public void setBundle(Map<String, Object> bundle) {
		this.bundle = bundle;
	}
}
