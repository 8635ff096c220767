package com.solnelix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;
import com.solnelix.android.entity.Note;
import com.solnelix.android.entity.NoteResultList;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;

public class NoteWineTest extends AppCase {

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The adapter behind a list with headers or footers. */
	public static ListAdapter rows(View list) {
		ListAdapter a = ((ListView) list).getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The first view of the type in the tree. */
	public static <T> T find(View v, Class<T> type) {
		T found = type.isInstance(v) ? type.cast(v) : null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			found = find(((ViewGroup) v).getChildAt(i), type);
		}
		return found;
	}

	public static void longPress(ListView list, int position) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
	}

	/** The notes of a user as the server has them now, newest first. */
	public static List<Note> notesOf(String userId, String noteType) {
		List<Note> notes = new ArrayList<Note>();
		AtomicBoolean done = new AtomicBoolean();
		AppService.getInstance(null).getNotes(noteType, userId, null, null, null, null, null, false, 1, null,
				new ServiceFinished<NoteResultList>() {
					@Override
					public void onSuccess(NoteResultList object) {
						notes.addAll(object.getResults());
						done.set(true);
					}
				});
		waitFor(done::get);
		return notes;
	}

	/** Opens a passed note's page from its row in the search list, as a tap does. */
	static NoteWineActivity open(String noteId) {
		SearchActivity search = start(SearchActivity.class);
		ListView list = (ListView) search.findViewById(R.id.list);
		waitFor(() -> rows(list).getCount() == 2);
		int i = ((Note) rows(list).getItem(0)).getId().equals(noteId) ? 0 : 1;
		list.performItemClick(null, i, i);
		return follow(search, NoteWineActivity.class);
	}

	@Test
	public void productPageShowsTheWineTakesLikesAndComments() {
		signInU1();
		NoteWineActivity page = open("n1");
		ListView list = (ListView) page.findViewById(R.id.list);
		View head = list.getAdapter().getView(0, null, list);
		assertEquals("￥99", text(head, R.id.viewNum));
		assertEquals("￥120", text(head, R.id.tuanPrice));
		LinearLayout tags = (LinearLayout) head.findViewById(R.id.tags);
		assertEquals("法国", ((TextView) tags.getChildAt(2)).getText().toString());

		head.findViewById(R.id.like).performClick();
		waitFor(() -> "1".equals(text(head, R.id.likeNum)));
		head.findViewById(R.id.likeNum).performClick();
		NoteLikeUserActivity likers = follow(page, NoteLikeUserActivity.class);
		View likeList = likers.findViewById(R.id.list);
		waitFor(() -> rows(likeList).getCount() == 1);
		assertEquals("老王", text(rows(likeList).getView(0, null, null), R.id.nikename));
		head.findViewById(R.id.like).performClick();
		waitFor(() -> "0".equals(text(head, R.id.likeNum)));

		((EditText) page.findViewById(R.id.chat_input)).setText("好酒");
		page.findViewById(R.id.chat_send).performClick();
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("好酒", text(rows(list).getView(0, null, list), android.R.id.text2));
		longPress(list, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(list).getCount() == 0);

		longPress(list, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ClipboardManager cm = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("干红 2015", cm.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(SimpleWebView.class.getName(), next(page).getComponent().getClassName());
		shadowOf(page).clickMenuItem(0);
		Intent share = next(page).getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("干红 2015"));
		page.findViewById(R.id.buy).performClick();
		assertEquals("n1", ((Note) next(page).getSerializableExtra("data")).getId());
	}

	@Test
	public void pageWithoutNoteCloses() {
		NoteWineActivity page = start(NoteWineActivity.class, new Intent());
		assertTrue(page.isFinishing());
		assertEquals(page.getString(R.string.posthasdelete), ShadowToast.getTextOfLatestToast());
	}
}
