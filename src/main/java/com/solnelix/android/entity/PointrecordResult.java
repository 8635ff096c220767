/*
 * Server answer carrying one Pointrecord, as signin, postNote and postPointrecord expect.
 */
package com.solnelix.android.entity;

public class PointrecordResult extends Result {
	private Pointrecord results;

	public Pointrecord getResults() {
		return results;
	}

	public void setResults(Pointrecord results) {
		this.results = results;
	}
}
