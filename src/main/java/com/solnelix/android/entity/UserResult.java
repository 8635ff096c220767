/*
 * Server answer carrying one User, as login, getUser and the profile updates expect.
 */
package com.solnelix.android.entity;

public class UserResult extends Result {
	private User results;

	public User getResults() {
		return results;
	}

	public void setResults(User results) {
		this.results = results;
	}
}
