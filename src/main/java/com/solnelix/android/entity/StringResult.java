/*
 * Server answer whose results is plain text; AppService parses every unsuccessful answer as one.
 */
package com.solnelix.android.entity;

public class StringResult extends Result {
	private String results;

	public String getResults() {
		return results;
	}

	public void setResults(String results) {
		this.results = results;
	}
}
