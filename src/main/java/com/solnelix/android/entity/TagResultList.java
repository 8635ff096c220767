/*
 * Server answer with a list of tag strings, as recTags expects; the list starts empty.
 */
package com.solnelix.android.entity;

import java.util.ArrayList;
import java.util.List;

public class TagResultList extends Result {
	private List<String> results = new ArrayList<String>();

	public List<String> getResults() {
		return results;
	}

	public void setResults(List<String> results) {
		this.results = results;
	}
}
