/*
 * As admin, long-presses product n1 in the notes grid to open the edit screen and checks that it
 * is prefilled. It then changes the content, price and photo and saves from menu item 0. The
 * stored note must hold the new values and the new photo, and the screen must close with
 * RESULT_OK.
 */
package com.solnelix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;

import org.junit.Test;

import android.app.Activity;
import android.widget.GridView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;
import com.solnelix.android.entity.Note;

public class NoteUpdateTest extends AppCase {

	@Test
	public void productIsEditedWithANewPhoto() throws IOException {
		signInAdmin();
		MainDrawer main = start(MainDrawer.class);
		main.select(2);
		waitFor(() -> main.findViewById(R.id.list) instanceof GridView);
		GridView grid = (GridView) main.findViewById(R.id.list);
		// The grid holds the column count plus two items, and notes start at position numColumns.
		waitFor(() -> grid.getCount() == grid.getNumColumns() + 2);
		int p = grid.getNumColumns();
		// The two notes may come in either order, so p is moved onto n1.
		p += ((Note) grid.getItemAtPosition(p)).getId().equals("n1") ? 0 : 1;
		longPress(grid, p, 0);
		NoteUpdateActivity edit = follow(main, NoteUpdateActivity.class);
		assertEquals("拉菲", text(edit, R.id.name));
		assertEquals("99", text(edit, R.id.price));
		assertEquals("120", text(edit, R.id.tuanprice));
		assertEquals("美酒 法国", text(edit, R.id.mTag));
		type(edit, R.id.pt_content, "干红 2016");
		type(edit, R.id.price, "109");
		// The photo chooser is opened, and pickAndCrop chooses entry 0 and crops it.
		edit.showImage(null);
		pickAndCrop(edit, 0);
		shadowOf(edit).clickMenuItem(0);
		waitFor(edit::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		Note n = notesOf("u2", null).get(0);
		assertEquals("干红 2016", n.getContent());
		assertEquals("109", n.getLanguage());
		// The market price keeps the untouched 120 and the status is expected to read "0".
		assertEquals(120, n.getMarketPrice().intValue());
		assertEquals("0", n.getStatus());
		// The stored picture is the same size as the PNG that was picked.
		assertEquals(PNG.length, PubTopicTest.stored(n.getPicture()));
	}
}
