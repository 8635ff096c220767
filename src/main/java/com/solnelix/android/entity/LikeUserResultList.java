/*
 * Server answer with one page of LikeUser rows, as getLikesUser expects; the list starts empty.
 */
package com.solnelix.android.entity;

import java.util.ArrayList;
import java.util.List;

public class LikeUserResultList extends Result {
	private List<LikeUser> results = new ArrayList<LikeUser>();

	public List<LikeUser> getResults() {
		return results;
	}

	public void setResults(List<LikeUser> results) {
		this.results = results;
	}
}
