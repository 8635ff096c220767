/*
 * Checks the wines grid reached from the main drawer: the first cell's buy, likers and copy
 * actions, and paging that recovers after a failed fetch. seed adds 20 notes by u2 and a like from
 * u1 on n3. The grid therefore shows 20 rows first and 22 once the second page arrives, with the
 * like flag set only on n3.
 */
package com.solnelix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;
import com.solnelix.android.entity.Note;

public class WinesTest extends AppCase {

	@Override
	protected String seed() {
		StringBuilder notes = new StringBuilder();
		// Makes n3 to n22, twenty entries, each ending with a comma, the last one included.
		for (int i = 3; i <= 22; i++) {
			notes.append("{\"id\":\"n" + i + "\",\"userId\":\"u2\",\"content\":\"酒" + i + "\",\"type\":\"干白\",\"language\":\"50\",\"picture\":\"k1\"},");
		}
		// The likes array is spliced in before every "images" key of the seed text, so that key
		// must occur exactly once.
		return insert(super.seed(), "notes", notes.toString()).replace("\"images\"", "\"likes\":[{\"userId\":\"u1\",\"targetId\":\"n3\"}],\"images\"");
	}

	@Test
	public void winesPageAndCellsBuyListLikersAndCopy() {
		signInU1();
		MainDrawer main = drawerRow(2);
		GridView grid = (GridView) main.findViewById(R.id.list);
		waitFor(() -> rows(grid) == 20);
		// The grid's header fills the whole first row, so the first note sits at the position
		// equal to the column count.
		int first = grid.getNumColumns();
		Note note = (Note) grid.getItemAtPosition(first);
		View cell = grid.getChildAt(first);
		cell.findViewById(R.id.buy).performClick();
		Intent buy = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(HjOrderActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(note.getId(), ((Note) buy.getSerializableExtra("data")).getId());
		assertEquals("喜欢", text(cell, R.id.likeNum));
		cell.findViewById(R.id.likeNum).performClick();
		Intent likers = next(main);
		assertEquals(NoteLikeUserActivity.class.getName(), likers.getComponent().getClassName());
		assertEquals(note.getId(), likers.getStringExtra("targetId"));
		cell.findViewById(R.id.opare).performClick();
		ListView menu = find(shadowOf(main.getApplication()).getLatestPopupWindow().getContentView(), ListView.class);
		// Item 4 of the popup copies the note's content, as the clipboard check below shows.
		menu.performItemClick(null, 4, 4);
		ClipboardManager clip = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(note.getContent(), clip.getPrimaryClip().getItemAt(0).getText().toString());
		// a page that fails to load is asked for again at the next scroll
		server.stop();
		// With the server stopped, reaching the end asks for page 2, and the fetch fails with the
		// error toast.
		grid.setSelection(grid.getCount() - 1);
		waitFor(() -> main.getString(R.string.e_failed_fetch_operation).equals(ShadowToast.getTextOfLatestToast()));
		startServer();
		// Scrolling back to the top and running the main looper's pending work first makes the
		// return to the end a new scroll.
		grid.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		grid.setSelection(grid.getCount() - 1);
		waitFor(() -> rows(grid) == 22);
		// Only n3 carries the seeded like from u1, the signed-in user.
		assertTrue(((Note) grid.getItemAtPosition(row(grid, "n3"))).isLike());
		assertFalse(((Note) grid.getItemAtPosition(row(grid, "n4"))).isLike());
	}
}
