/*
 * Tests for shares, the "note" kind of post. A share posted from a tag page gets status "1", can
 * then have photos added and appears in the user's shares list. An admin edits a share from the
 * long-press menu of the shares list. The share's photos can be viewed, deleted by long press and
 * added again, and the key list goes back to the caller.
 */
package com.solnelix.android.ui;

import static com.solnelix.android.ui.NoteListsTest.filter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;
import com.solnelix.android.entity.Note;

public class ShareNoteTest extends AppCase {

	/** An admin opens the share's editor from the long-press menu of the shares list. */
	private static Note2UpdateActivity editShare() {
		signInAdmin();
		MainDrawer main = start(MainDrawer.class);
		main.select(10);
		NoteUserActivity2 shares = follow(main, NoteUserActivity2.class);
		filter(shares, 0, "[n2]");
		longPress(shares.findViewById(R.id.list), 1, 0);
		return follow(shares, Note2UpdateActivity.class);
	}

	@Test
	public void shareIsPostedThenOpensPhotosAndMyShares() {
		signInU1();
		// The tag page's "data" string becomes the new share's tag, as checked below.
		NoteTagActivity tag = start(NoteTagActivity.class, new Intent().putExtra("data", "美食"));
		shadowOf(tag).clickMenuItem(1);
		PubTopic2 pub = follow(tag, PubTopic2.class);
		assertEquals("美食", text(pub, R.id.mTag));
		// The photo button stays disabled until the share exists on the server. Its becoming
		// enabled is the signal the wait below relies on.
		assertFalse(pub.findViewById(R.id.pt_showImage).isEnabled());
		type(pub, R.id.pt_content, "新品鉴");
		type(pub, R.id.name, "周末品酒");
		type(pub, R.id.mTag, "美食 周末");
		shadowOf(pub).clickMenuItem(0);
		waitFor(() -> pub.findViewById(R.id.pt_showImage).isEnabled());
		Note posted = notesOf("u1", "note").get(0);
		assertEquals("周末品酒", posted.getType());
		assertEquals("美食 周末", posted.getTag());
		// A newly posted share is stored with status "1".
		assertEquals("1", posted.getStatus());
		pub.findViewById(R.id.pt_showImage).performClick();
		// The photo button passes the posted Note as "data", so photos attach to that share.
		assertEquals(posted.getId(), ((Note) next(pub).getSerializableExtra("data")).getId());
		shadowOf(pub).clickMenuItem(android.R.id.home);
		NoteUserActivity2 mine = follow(pub, NoteUserActivity2.class);
		// The new share is listed ahead of the seeded n2.
		filter(mine, 0, "[" + posted.getId() + ", n2]");
	}

	@Test
	public void shareIsEdited() {
		Note2UpdateActivity edit = editShare();
		assertEquals("品酒会", text(edit, R.id.pt_content));
		type(edit, R.id.pt_content, "品酒会 周六");
		type(edit, R.id.name, "品酒");
		type(edit, R.id.price, "68");
		type(edit, R.id.mTag, "美食 周六");
		shadowOf(edit).clickMenuItem(0);
		waitFor(edit::isFinishing);
		Note n = notesOf(null, "note").get(0);
		assertEquals("品酒会 周六", n.getContent());
		assertEquals("品酒", n.getType());
		// The price field is stored in the note's language property.
		assertEquals("68", n.getLanguage());
		assertEquals("美食 周六", n.getTag());
		// The editor returns the updated Note as its result, so the caller can show the edit
		// without reloading.
		Note back = (Note) shadowOf(edit).getResultIntent().getSerializableExtra("data");
		assertEquals("品酒会 周六", back.getContent());
		assertEquals("品酒", back.getType());
	}

	@Test
	public void notePhotosAreShownDeletedByLongPressAndAdded() throws IOException {
		Note2UpdateActivity edit = editShare();
		edit.showImage(null);
		PhotosNoteActivity photos = follow(edit, PhotosNoteActivity.class);
		waitFor(() -> photos.findViewById(R.id.panel) != null);
		GridView grid = (GridView) photos.findViewById(R.id.panel);
		assertEquals(1, grid.getCount());
		grid.performItemClick(null, 0, 0);
		// Tapping a photo opens the viewer with a source URL built from the key k1.
		assertTrue(next(photos).getStringArrayExtra("src")[0].contains("app/k1"));
		// The long-click listener is called directly and its delete is confirmed. The picture then
		// becomes "[]", an empty JSON array rather than an empty string.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> grid.getCount() == 0);
		assertEquals("[]", notesOf(null, "note").get(0).getPicture());

		shadowOf(photos).clickMenuItem(1);
		pickAndCrop(photos, 0);
		// Options item 1 adds a photo. After the crop, one new key is stored, and its image has
		// PNG's byte length.
		waitFor(() -> ((GridView) photos.findViewById(R.id.panel)).getCount() == 1);
		List<String> keys = JSON.parseArray(notesOf(null, "note").get(0).getPicture(), String.class);
		assertEquals(1, keys.size());
		assertEquals(PNG.length, PubTopicTest.stored(keys.get(0)));
		shadowOf(photos).clickMenuItem(android.R.id.home);
		// Going home returns the current key list as the JSON "photos" extra.
		assertEquals(JSON.toJSONString(keys), shadowOf(photos).getResultIntent().getStringExtra("photos"));
	}
}
