/*
 * Server answer carrying a single Comment in results, as postComment and updateComment expect.
 */
package com.solnelix.android.entity;

public class CommentResult extends Result {
	private Comment results;

	public Comment getResults() {
		return results;
	}

	public void setResults(Comment results) {
		this.results = results;
	}
}
