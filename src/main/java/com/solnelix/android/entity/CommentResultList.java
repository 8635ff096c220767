/*
 * Server answer with one page of comments; the list starts empty, so an answer without results
 * reads as an empty list.
 */
package com.solnelix.android.entity;

import java.util.ArrayList;
import java.util.List;

public class CommentResultList extends Result {
	private List<Comment> results = new ArrayList<Comment>();

	public List<Comment> getResults() {
		return results;
	}

	public void setResults(List<Comment> results) {
		this.results = results;
	}
}
