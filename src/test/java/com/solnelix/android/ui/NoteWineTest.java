/*
 * Robolectric tests for the wine product page, using the data seeded by AppCase. The first test
 * opens note n1 from the search list and checks the header row. It then toggles a like, opens the
 * likers list, posts a comment and deletes it, copies the wine text, shares it and taps buy. The
 * second test checks that a page started without a note closes at once and shows the deleted-post
 * toast.
 */
package com.solnelix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;
import com.solnelix.android.entity.Note;

public class NoteWineTest extends AppCase {

	/** Opens a passed note's page from its row in the search list, as a tap does. */
	static NoteWineActivity open(String noteId) {
		SearchActivity search = start(SearchActivity.class);
		ListView list = (ListView) search.findViewById(R.id.list);
		// The search rows load asynchronously. The test waits for both seeded rows so that the row
		// for noteId exists before it is clicked.
		waitFor(() -> adapter(list).getCount() == 2);
		click(list, noteId);
		return follow(search, NoteWineActivity.class);
	}

	@Test
	public void productPageShowsTheWineTakesLikesAndComments() {
		signInU1();
		NoteWineActivity page = open("n1");
		ListView list = (ListView) page.findViewById(R.id.list);
		// The header is adapter position 0. It is built with getView rather than read from the
		// laid-out children, so it does not depend on layout having run.
		View head = list.getAdapter().getView(0, null, list);
		assertEquals("￥99", text(head, R.id.viewNum));
		assertEquals("￥120", text(head, R.id.tuanPrice));
		LinearLayout tags = (LinearLayout) head.findViewById(R.id.tags);
		assertEquals("法国", ((TextView) tags.getChildAt(2)).getText().toString());

		head.findViewById(R.id.like).performClick();
		// The same like button is pressed twice. The first press makes the count 1 and the second
		// brings it back to 0, so the note's like state ends as seeded.
		waitFor(() -> "1".equals(text(head, R.id.likeNum)));
		head.findViewById(R.id.likeNum).performClick();
		NoteLikeUserActivity likers = follow(page, NoteLikeUserActivity.class);
		View likeList = likers.findViewById(R.id.list);
		waitFor(() -> adapter(likeList).getCount() == 1);
		assertEquals("老王", text(adapter(likeList).getView(0, null, null), R.id.nikename));
		head.findViewById(R.id.like).performClick();
		waitFor(() -> "0".equals(text(head, R.id.likeNum)));

		type(page, R.id.chat_input, "好酒");
		page.findViewById(R.id.chat_send).performClick();
		// adapter(list) counts only the comment rows, apart from the header. One sent comment
		// makes the count 1, and that comment is at adapter position 0.
		waitFor(() -> adapter(list).getCount() == 1);
		assertEquals("好酒", text(adapter(list).getView(0, null, list), android.R.id.text2));
		// List index 1 is the comment row after the header. Its long-press menu entry at index 2
		// opens a confirm dialog, and the positive button there deletes the comment, bringing the
		// count back to 0.
		longPress(list, 1, 2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> adapter(list).getCount() == 0);

		// A long press on the header row, choosing menu entry 1, puts the wine's text on the
		// clipboard.
		longPress(list, 0, 1);
		ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("干红 2015", cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(SimpleWebView.class.getName(), next(page).getComponent().getClassName());
		shadowOf(page).clickMenuItem(0);
		// Options item 0 starts a chooser, so the real share intent sits inside EXTRA_INTENT. Its
		// text begins with the same wine text that was copied above.
		Intent share = next(page).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("干红 2015"));
		page.findViewById(R.id.buy).performClick();
		// Buy passes the whole Note as the serializable "data" extra, not just its id.
		assertEquals("n1", ((Note) next(page).getSerializableExtra("data")).getId());
	}

	@Test
	public void pageWithoutNoteCloses() {
		// An empty Intent carries no "data" note, so the page finishes during start-up instead of
		// showing anything.
		NoteWineActivity page = start(NoteWineActivity.class, new Intent());
		assertTrue(page.isFinishing());
		assertEquals(page.getString(R.string.posthasdelete), ShadowToast.getTextOfLatestToast());
	}
}
