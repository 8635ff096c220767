/*
 * Server answer with one page of notes, as getNotes and getNotesVip expect; the list starts empty.
 */
package com.solnelix.android.entity;

import java.util.ArrayList;
import java.util.List;

public class NoteResultList extends Result {
	private List<Note> results = new ArrayList<Note>();

	public List<Note> getResults() {
		return results;
	}

	public void setResults(List<Note> results) {
		this.results = results;
	}
}
