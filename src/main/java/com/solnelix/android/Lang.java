/*
 * Pairs a language's display name with its short code, as listed in Language.ALL.
 */
package com.solnelix.android;

public class Lang {
	private String name;
	private String value;

	public Lang(String name, String value) {
		this.name = name;
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public String getValue() {
		return value;
	}
}
