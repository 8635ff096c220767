/*
 * Tests for user spaces. Another user's space shows that user's notes and photos and lets the
 * viewer block them. The user's own space has no block item and uploads photos that its photo grid
 * then shows. A share's detail page adds photos to the note and shows the returned list. The seed
 * gives u2 one photo key, and uploads are checked by downloading the stored bytes and comparing
 * them with PNG.
 */
package com.solnelix.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;
import com.solnelix.android.entity.Note;
import com.solnelix.android.entity.UserPhoto;
import com.solnelix.android.utils.NetImageTools;

public class UserSpaceTest extends AppCase {

	@Override
	protected String seed() {
		// Adds the photo key k1 to the seeded user with this nickname, who is opened below as u2.
		return super.seed().replace("\"nickname\":\"店长\"", "\"nickname\":\"店长\",\"photos\":[\"k1\"]");
	}

	/**
	 * Downloads the URL one byte at a time until read returns -1. The stream is closed even if
	 * reading fails.
	 */
	static byte[] read(String url) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			for (int b; (b = in.read()) >= 0;) {
				out.write(b);
			}
		}
		return out.toByteArray();
	}

	@Test
	public void otherUserSpaceShowsNotesPhotosAndBlocks() {
		signInU1();
		MainDrawer main = drawerRow(3);
		// Waits for u2's row at an index above 0.
		waitFor(() -> row(main.findViewById(R.id.list), "u2") > 0);
		click(main.findViewById(R.id.list), "u2");
		UserOtherSpace space = follow(main, UserOtherSpace.class);
		// The action bar title is the other user's nickname.
		assertEquals("店长", space.getSupportActionBar().getTitle());
		waitFor(() -> row(space.findViewById(R.id.list), "n1") > 0);

		shadowOf(space).clickMenuItem(1);
		PhotosActivity photos = follow(space, PhotosActivity.class);
		GridView grid = (GridView) photos.findViewById(R.id.panel);
		assertEquals(1, grid.getCount());
		// One photo is shown, built from the key k1, and its row shows the owner's nickname.
		assertTrue(((UserPhoto) grid.getItemAtPosition(0)).getUrl().endsWith("app/k1"));
		assertEquals("店长", text(grid.getAdapter().getView(0, null, grid), R.id.name));

		shadowOf(space).clickMenuItem(2);
		// Options item 2 blocks the user: the space closes with a toast, and the blocked list then
		// contains u2.
		waitFor(() -> space.isFinishing());
		assertEquals("已屏蔽", ShadowToast.getTextOfLatestToast());
		ShieldingUserActivity blocked = start(ShieldingUserActivity.class);
		waitFor(() -> row(blocked.findViewById(R.id.list), "u2") >= 0);
	}

	@Test
	public void mySpaceUploadsPhotosThatItsPhotosShow() throws Exception {
		signInU1();
		MainDrawer main = drawerRow(11);
		// Built with a controller from the intent the drawer started, so the space can be paused
		// and resumed later to reload its user.
		ActivityController<UserMySpace> c = Robolectric.buildActivity(UserMySpace.class, next(main)).setup();
		UserMySpace space = c.get();
		// Your own space has no block item.
		assertNull(shadowOf(space).getOptionsMenu().findItem(2));
		shadowOf(space).clickMenuItem(3);
		UploadPhoto upload = follow(space, UploadPhoto.class);
		shadowOf(upload).clickMenuItem(0);
		pickAndCrop(upload, 0);
		shadowOf(upload).clickMenuItem(1);
		// The upload is complete once the progress dialog has been replaced by the result dialog.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("上传成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		upload.finish();
		// Resuming reloads the user, so photos now holds the one uploaded key.
		c.pause().resume();
		waitFor(() -> space.user.getPhotos().size() == 1);
		shadowOf(space).clickMenuItem(1);
		PhotosActivity photos = follow(space, PhotosActivity.class);
		GridView grid = (GridView) photos.findViewById(R.id.panel);
		assertArrayEquals(PNG, read(((UserPhoto) grid.getItemAtPosition(0)).getUrl()));

		shadowOf(photos).clickMenuItem(1);
		pickAndCrop(photos, 0);
		// A second upload from the grid's own menu makes 2 photos. The grid is looked up again
		// before the new item is read.
		waitFor(() -> ((GridView) photos.findViewById(R.id.panel)).getCount() == 2);
		GridView grid2 = (GridView) photos.findViewById(R.id.panel);
		assertArrayEquals(PNG, read(((UserPhoto) grid2.getItemAtPosition(1)).getUrl()));
	}

	@Test
	public void shareDetailAddsAPhotoToTheNote() throws Exception {
		signInU1();
		Note none = note("u1", "n2");
		// An empty picture string gives a grid with zero photos.
		none.setPicture("");
		assertEquals(0, ((GridView) start(NoteDetailActivity.class, new Intent().putExtra("data", none)).findViewById(R.id.panel)).getCount());
		NoteDetailActivity detail = start(NoteDetailActivity.class, new Intent().putExtra("data", note("u1", "n2")));
		shadowOf(detail).clickMenuItem(1);
		UploadNotePhoto upload = follow(detail, UploadNotePhoto.class);
		shadowOf(upload).clickMenuItem(0);
		pickAndCrop(upload, 1);
		shadowOf(upload).clickMenuItem(1);
		// A comma means a second key was added after k1.
		waitFor(() -> note("u1", "n2").getPicture().contains(","));
		List<String> keys = JSON.parseArray(note("u1", "n2").getPicture(), String.class);
		assertEquals("k1", keys.get(0));
		assertArrayEquals(PNG, read(NetImageTools.getRealUrl(keys.get(1))));
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("上传成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		shadowOf(upload).clickMenuItem(0);
		pickAndCrop(upload, 0);
		shadowOf(upload).clickMenuItem(1);
		// The third upload makes the "photos" extra hold three comma-separated keys.
		waitFor(() -> shadowOf(upload).getResultIntent().getStringExtra("photos").split(",").length == 3);
		// Passes the upload's result to the detail page as onActivityResult would. The detail grid
		// then shows 3 photos.
		shadowOf(detail).receiveResult(upload.getIntent(), shadowOf(upload).getResultCode(), shadowOf(upload).getResultIntent());
		waitFor(() -> ((GridView) detail.findViewById(R.id.panel)).getCount() == 3);
	}
}
