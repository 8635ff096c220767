/*
 * Server answer with one page of users, as the user lists expect; the list starts empty.
 */
package com.solnelix.android.entity;

import java.util.ArrayList;
import java.util.List;

public class UserResultList extends Result {
	private List<User> results = new ArrayList<User>();

	public List<User> getResults() {
		return results;
	}

	public void setResults(List<User> results) {
		this.results = results;
	}
}
