/*
 * Drives the actions a note row offers, against the seed plus a pending note n4 by u1 with status
 * "1". The first test signs in as u1 and uses the row popup menu to report, copy, translate, share
 * and delete, then likes and unlikes a row on the tag screen. The second signs in as the admin and
 * uses long-press dialogs on the two management lists. Each test checks the lists the screens show
 * and also the notes the server keeps, read through notesOf.
 */
package com.solnelix.android.adapter;

import static com.solnelix.android.ui.NoteListsTest.filter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;
import com.solnelix.android.entity.Note;
import com.solnelix.android.ui.MainDrawer;
import com.solnelix.android.ui.NoteTagActivity;
import com.solnelix.android.ui.NoteUserActivity;
import com.solnelix.android.ui.NoteUserActivity2;
import com.solnelix.android.ui.SearchActivity;
import com.solnelix.android.ui.SimpleWebView;

public class NoteRowTest extends AppCase {

	@Override
	protected String seed() {
		// n4 is put first in the notes list; its status "1" differs from the seeded notes' "0".
		return insert(super.seed(), "notes", "{\"id\":\"n4\",\"userId\":\"u1\",\"noteType\":\"note\",\"content\":\"待审\",\"type\":\"新分享\",\"status\":\"1\"},");
	}

	/** Opens the row's popup menu with its "..." button and taps the entry with the title. */
	private static void popup(Activity a, ListView list, String noteId, int title) {
		// getView builds a fresh row for the note's position, and its "opare" button opens the
		// menu.
		list.getAdapter().getView(row(list, noteId), null, list).findViewById(R.id.opare).performClick();
		List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
		// The popup is the newest window known to the window manager, and its entries are found in
		// the first ListView inside it.
		ListView menu = find(windows.get(windows.size() - 1), ListView.class);
		for (int i = 0; i < menu.getCount(); i++) {
			if (((MenuItem) menu.getItemAtPosition(i)).getTitle().equals(a.getString(title))) {
				menu.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no entry " + a.getString(title));
	}

	@Test
	public void rowsReportCopyTranslateShareDeleteOwnAndLike() {
		signInU1();
		SearchActivity search = start(SearchActivity.class);
		ListView list = (ListView) search.findViewById(R.id.list);
		// Search lists n1 and n2 only; n4, whose status is "1", is not among the two rows.
		waitFor(() -> adapter(list).getCount() == 2);
		popup(search, list, "n1", R.string.spam);
		// The report dialog's first reason is chosen, and the toast confirms the report.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor(() -> search.getString(R.string.spam_done).equals(ShadowToast.getTextOfLatestToast()));
		popup(search, list, "n1", R.string.copy);
		ClipboardManager cm = (ClipboardManager) search.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("干红 2015", cm.getPrimaryClip().getItemAt(0).getText().toString());
		popup(search, list, "n1", R.string.translator);
		assertEquals(SimpleWebView.class.getName(), next(search).getComponent().getClassName());
		popup(search, list, "n1", R.string.share);
		// The shared text is the note content followed by a "[From " suffix.
		assertTrue(next(search).getStringExtra(Intent.EXTRA_TEXT).startsWith("干红 2015[From "));
		popup(search, list, "n2", R.string.delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ids(list).toString().equals("[n1]"));
		// The server still has n1 and n4: of the three notes only n2 was deleted.
		assertEquals(2, notesOf(null, null).size());

		// Only n1's tag field contains "法国", so the tag screen shows one row.
		NoteTagActivity tag = start(NoteTagActivity.class, new Intent().putExtra("data", "法国"));
		ListView tagged = (ListView) tag.findViewById(R.id.list);
		waitFor(() -> adapter(tagged).getCount() == 1);
		View row = adapter(tagged).getView(0, null, tagged);
		assertEquals("干红 2015", text(row, R.id.content));
		// The row's like button is tapped only once it is enabled.
		waitFor(() -> row.findViewById(R.id.like).isEnabled());
		row.findViewById(R.id.like).performClick();
		// The same row view is updated in place, showing 1 after the first tap and 0 again after
		// the second.
		waitFor(() -> "1".equals(text(row, R.id.likeNum)));
		row.findViewById(R.id.like).performClick();
		waitFor(() -> "0".equals(text(row, R.id.likeNum)));
	}

	@Test
	public void adminPassesDelistsAndDeletesFromTheRows() {
		signInAdmin();
		MainDrawer main = start(MainDrawer.class);
		// Menu index 10 opens the shares list; filter is given each choice with the ids it should
		// show.
		main.select(10);
		NoteUserActivity2 shares = follow(main, NoteUserActivity2.class);
		filter(shares, 0, "[n2, n4]");
		filter(shares, 2, "[n4]");
		// Entry 1 of the long-press dialog on n4's row, at position 1, passes it: it leaves this
		// list, and the final check shows n4 at status 0.
		longPress(shares.findViewById(R.id.list), 1, 1);
		waitFor(() -> ids(shares.findViewById(R.id.list)).isEmpty());

		main.select(9);
		NoteUserActivity wines = follow(main, NoteUserActivity.class);
		filter(wines, 0, "[n1, n2, n4]");
		ListView list = (ListView) wines.findViewById(R.id.list);
		// Entry 1 on n1 delists it, which the final check shows as status 2.
		longPress(list, row(list, "n1"), 1);
		waitFor(() -> sortedIds(list).toString().equals("[n2, n4]"));
		// Entry 2 on n2 asks for confirmation and then deletes it, so the server keeps only n1 and
		// n4.
		longPress(list, row(list, "n2"), 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> ids(list).toString().equals("[n4]"));
		Set<String> left = new TreeSet<String>();
		for (Note n : notesOf(null, null)) {
			left.add(n.getId() + ":" + n.getStatus());
		}
		assertEquals("[n1:2, n4:0]", left.toString());
	}
}
