/*
 * Seeds u2's wine n3 with status 2 and u1's share n4 with status 1 tagged 美食. It then checks that
 * the status drop-downs of the wines and shares screens filter their lists, and that a pull
 * empties a list before reloading it. Opening a share must show its detail. Search must match a
 * query and the tag list must show matching notes, in both cases only passed ones.
 */
package com.solnelix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;

public class NoteListsTest extends AppCase {

	@Override
	protected String seed() {
		return insert(super.seed(), "notes", "{\"id\":\"n3\",\"userId\":\"u2\",\"content\":\"下架酒\",\"type\":\"旧酒\",\"status\":\"2\"},"
				+ "{\"id\":\"n4\",\"userId\":\"u1\",\"noteType\":\"note\",\"content\":\"待审\",\"type\":\"新分享\",\"tag\":\"美食\",\"status\":\"1\"},");
	}

	/** Chooses an entry of the screen's status drop-down and waits for the list it shows. */
	public static void filter(Activity a, int item, String expected) {
		// Passing false selects the entry without animation.
		find(a.getWindow().getDecorView(), Spinner.class).setSelection(item, false);
		View list = a.findViewById(R.id.list);
		// Ids are compared sorted, so the order the server returns does not matter.
		waitFor(() -> sortedIds(list).toString().equals(expected));
	}

	@Test
	public void statusFiltersListTheNotesAndAShareOpensItsDetail() {
		signInU1();
		MainDrawer main = start(MainDrawer.class);
		main.select(9);
		NoteUserActivity wines = follow(main, NoteUserActivity.class);
		// Entry 0 lists all four notes, entry 2 only n3 with status 2, and entry 1 n1 and n2.
		filter(wines, 0, "[n1, n2, n3, n4]");
		filter(wines, 2, "[n3]");
		filter(wines, 1, "[n1, n2]");
		filter(wines, 0, "[n1, n2, n3, n4]");
		pull(wines.findViewById(R.id.list));
		// The pull clears the list at once, and the reload brings the four notes back.
		assertEquals(0, ids(wines.findViewById(R.id.list)).size());
		waitFor(() -> ids(wines.findViewById(R.id.list)).size() == 4);

		main.select(10);
		NoteUserActivity2 shares = follow(main, NoteUserActivity2.class);
		filter(shares, 0, "[n2, n4]");
		filter(shares, 2, "[n4]");
		filter(shares, 1, "[n2]");
		((ListView) shares.findViewById(R.id.list)).performItemClick(null, 1, 1);
		NoteDetailActivity detail = follow(shares, NoteDetailActivity.class);
		assertEquals("品酒会", text(detail, R.id.content));
		assertEquals("老王", text(detail, R.id.name));
		assertEquals(1, ((GridView) detail.findViewById(R.id.panel)).getCount());
	}

	@Test
	public void searchAndTagListShowTheMatchingPassedNotes() {
		signInU1();
		MainDrawer main = start(MainDrawer.class);
		shadowOf(main).clickMenuItem(1);
		SearchActivity search = follow(main, SearchActivity.class);
		waitFor(() -> ids(search.findViewById(R.id.list)).size() == 2);
		((SearchView) search.findViewById(R.id.search_view)).setQuery("拉菲", true);
		waitFor(() -> ids(search.findViewById(R.id.list)).toString().equals("[n1]"));

		NoteTagActivity tag = start(NoteTagActivity.class, new Intent().putExtra("data", "美食"));
		// n4 carries the same tag but has status 1, so only n2 is listed.
		waitFor(() -> ids(tag.findViewById(R.id.list)).toString().equals("[n2]"));
	}
}
