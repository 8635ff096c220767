/*
 * Server answer with one page of point records, as getPointRecords expects; the list starts empty
 * rather than null.
 */
package com.solnelix.android.entity;

import java.util.ArrayList;
import java.util.List;

public class PointrecordResultList extends Result {
	private List<Pointrecord> results = new ArrayList<Pointrecord>();

	public List<Pointrecord> getResults() {
		return results;
	}

	public void setResults(List<Pointrecord> results) {
		this.results = results;
	}
}
