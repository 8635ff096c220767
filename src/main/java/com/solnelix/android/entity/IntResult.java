/*
 * Server answer whose results is a single Integer.
 */
package com.solnelix.android.entity;

public class IntResult extends Result {
	private Integer results;

	public Integer getResults() {
		return results;
	}

	public void setResults(Integer results) {
		this.results = results;
	}
}
