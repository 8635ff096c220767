package com.solnelix.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;
import com.solnelix.android.entity.Note;
import com.solnelix.android.entity.NoteResultList;
import com.solnelix.android.entity.User;
import com.solnelix.android.entity.UserPhoto;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.utils.NetImageTools;

public class UserSpaceTest extends AppCase {
	static final byte[] PNG = Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGM4IScHAAK2AQU0pnWqAAAAAElFTkSuQmCC");

	@Override
	protected String seed() {
		return super.seed().replace("\"nickname\":\"店长\"", "\"nickname\":\"店长\",\"photos\":[\"k1\"]");
	}

	/** The list row whose User or Note has the id, or -1. */
	static int row(AdapterView<?> list, String id) {
		for (int i = 0; i < list.getCount(); i++) {
			Object o = list.getItemAtPosition(i);
			if (o instanceof User && id.equals(((User) o).getId()) || o instanceof Note && id.equals(((Note) o).getId())) {
				return i;
			}
		}
		return -1;
	}

	static void click(AdapterView<?> list, String id) {
		int r = row(list, id);
		list.performItemClick(null, r, r);
	}

	static MainDrawer drawerRow(int position) {
		MainDrawer main = start(MainDrawer.class);
		((ListView) main.findViewById(R.id.left_drawer)).performItemClick(null, position, position);
		return main;
	}

	/** Picks a gallery image in the screen's open add dialog and lets the crop answer with the bytes. */
	static void pickAndCrop(Activity screen, byte[] bytes) throws Exception {
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(screen).getNextStartedActivityForResult().intent;
		Files.write(new File(screen.getCacheDir(), "cropped").toPath(), bytes);
		shadowOf(screen).receiveResult(crop, Activity.RESULT_OK, null);
	}

	static byte[] read(String url) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = new URL(url).openStream()) {
			for (int b; (b = in.read()) >= 0;) {
				out.write(b);
			}
		}
		return out.toByteArray();
	}

	/** The note as the server lists it now, through the app's own call. */
	static Note note(String userId, String id) {
		Note[] found = new Note[1];
		AppService.getInstance(null).getNotes(null, userId, null, null, null, null, null, false, 1, null,
				new ServiceFinished<NoteResultList>() {
					@Override
					public void onSuccess(NoteResultList object) {
						for (Note n : object.getResults()) {
							found[0] = n.getId().equals(id) ? n : found[0];
						}
					}
				});
		waitFor(() -> found[0] != null);
		return found[0];
	}

	@Test
	public void otherUserSpaceShowsNotesPhotosAndBlocks() {
		signInU1();
		MainDrawer main = drawerRow(3);
		waitFor(() -> row((ListView) main.findViewById(R.id.list), "u2") > 0);
		click((ListView) main.findViewById(R.id.list), "u2");
		UserOtherSpace space = follow(main, UserOtherSpace.class);
		assertEquals("店长", space.getSupportActionBar().getTitle());
		waitFor(() -> row((ListView) space.findViewById(R.id.list), "n1") > 0);

		shadowOf(space).clickMenuItem(1);
		PhotosActivity photos = follow(space, PhotosActivity.class);
		GridView grid = (GridView) photos.findViewById(R.id.panel);
		assertEquals(1, grid.getCount());
		assertTrue(((UserPhoto) grid.getItemAtPosition(0)).getUrl().endsWith("app/k1"));
		TextView name = (TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.name);
		assertEquals("店长", name.getText().toString());

		shadowOf(space).clickMenuItem(2);
		waitFor(() -> space.isFinishing());
		assertEquals("已屏蔽", ShadowToast.getTextOfLatestToast());
		ShieldingUserActivity blocked = start(ShieldingUserActivity.class);
		waitFor(() -> row((ListView) blocked.findViewById(R.id.list), "u2") >= 0);
	}

	@Test
	public void mySpaceUploadsPhotosThatItsPhotosShow() throws Exception {
		signInU1();
		MainDrawer main = drawerRow(11);
		ActivityController<UserMySpace> c = Robolectric.buildActivity(UserMySpace.class, next(main)).setup();
		UserMySpace space = c.get();
		assertNull(shadowOf(space).getOptionsMenu().findItem(2));
		shadowOf(space).clickMenuItem(3);
		UploadPhoto upload = follow(space, UploadPhoto.class);
		shadowOf(upload).clickMenuItem(0);
		pickAndCrop(upload, PNG);
		shadowOf(upload).clickMenuItem(1);
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		assertEquals("上传成功", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		upload.finish();
		c.pause().resume();
		waitFor(() -> space.user.getPhotos().size() == 1);
		shadowOf(space).clickMenuItem(1);
		PhotosActivity photos = follow(space, PhotosActivity.class);
		GridView grid = (GridView) photos.findViewById(R.id.panel);
		assertArrayEquals(PNG, read(((UserPhoto) grid.getItemAtPosition(0)).getUrl()));

		shadowOf(photos).clickMenuItem(1);
		pickAndCrop(photos, PNG);
		waitFor(() -> ((GridView) photos.findViewById(R.id.panel)).getCount() == 2);
		GridView grid2 = (GridView) photos.findViewById(R.id.panel);
		assertArrayEquals(PNG, read(((UserPhoto) grid2.getItemAtPosition(1)).getUrl()));
	}

	@Test
	public void shareDetailAddsAPhotoToTheNote() throws Exception {
		signInU1();
		NoteDetailActivity detail = start(NoteDetailActivity.class, new Intent().putExtra("data", note("u1", "n2")));
		shadowOf(detail).clickMenuItem(1);
		UploadNotePhoto upload = follow(detail, UploadNotePhoto.class);
		shadowOf(upload).clickMenuItem(0);
		pickAndCrop(upload, PNG);
		shadowOf(upload).clickMenuItem(1);
		waitFor(() -> note("u1", "n2").getPicture().contains(","));
		List<String> keys = JSON.parseArray(note("u1", "n2").getPicture(), String.class);
		assertEquals("k1", keys.get(0));
		assertArrayEquals(PNG, read(NetImageTools.getRealUrl(keys.get(1))));
	}
}
