/*
 * Checks the home screen and the recommended list. Home must show a rotating photo pager and a
 * list of notes, open a tag list or a note's detail, and gain a freshly posted note on refresh.
 * Rebuilding its view must not leave an extra rotation thread behind. The seed adds six share
 * notes by u1 and a like by u1 on n1.
 */
package com.solnelix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.junit.Test;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;
import com.solnelix.android.entity.Note;
import com.solnelix.android.entity.User;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;

public class HomeTest extends AppCase {

	@Override
	protected String seed() {
		StringBuilder notes = new StringBuilder();
		for (int i = 3; i <= 8; i++) {
			// Notes n3 to n8 are u1's shares tagged 美景 with one picture key each.
			notes.append("{\"id\":\"n" + i + "\",\"userId\":\"u1\",\"noteType\":\"note\",\"content\":\"分享" + i
					+ "\",\"tag\":\"美景\",\"picture\":\"[\\\"k1\\\"]\"},");
		}
		// A likes array is inserted before the "images" key, so u1 likes n1.
		return insert(super.seed(), "notes", notes.toString()).replace("\"images\"",
				"\"likes\":[{\"userId\":\"u1\",\"targetId\":\"n1\"}],\"images\"");
	}

	/** The live threads that run FragmentMain's pager rotation. */
	private static long pagerThreads() {
		// Counts live threads whose stack holds a frame from a nested or anonymous class of
		// FragmentMain.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> Arrays.stream(t.getStackTrace())
				.anyMatch(f -> f.getClassName().startsWith(FragmentMain.class.getName() + "$"))).count();
	}

	@Test
	public void homeRotatesPhotosOpensTagsAndNotesAndRefreshes() {
		signInU1();
		MainDrawer main = start(MainDrawer.class);
		ViewPager pager = (ViewPager) main.findViewById(R.id.pager);
		ListView list = (ListView) main.findViewById(R.id.list);
		// The pager has 5 pages and the list 8 items.
		waitFor(() -> pager.getAdapter().getCount() == 5 && list.getCount() == 8);
		// Page 1 is reached with no touch, which shows the rotation is running.
		waitFor(() -> pager.getCurrentItem() == 1);
		// Each of the four tag views opens NoteTagActivity with its own text as "data".
		for (int id : new int[] { R.id.meijing, R.id.meijiu, R.id.meishi, R.id.meiwen }) {
			TextView tag = (TextView) main.findViewById(id);
			tag.performClick();
			Intent intent = next(main);
			assertEquals(NoteTagActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(tag.getText().toString(), intent.getStringExtra("data"));
		}
		shadowOf(list).performItemClick(1);
		Intent detail = next(main);
		assertEquals(NoteDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(((Note) list.getItemAtPosition(1)).getId(), ((Note) detail.getSerializableExtra("data")).getId());
		boolean[] posted = { false };
		// Posts a new note straight through the service; the pull then grows the list from 8 to 9.
		AppService.getInstance(main).postNote2("note", "0", "u1", "新分享", "美景", "分享", null, "[\"k1\"]",
				new ServiceFinished<Object>() {
					@Override
					public void onSuccess(Object object) {
						posted[0] = true;
					}
				});
		waitFor(() -> posted[0]);
		pull(list);
		waitFor(() -> list.getCount() == 9);
		// the view made again replaces the pager thread of the one before
		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The count is taken before detach and attach rebuild the view. Getting the same count
		// back shows the old rotation thread ended as the new one began.
		long threads = pagerThreads();
		main.getSupportFragmentManager().beginTransaction().detach(home).commitNow();
		main.getSupportFragmentManager().beginTransaction().attach(home).commitNow();
		waitFor(() -> pagerThreads() == threads);
	}

	@Test
	public void recommendedListsVipUsersThenVipNotes() {
		signInU1();
		MainDrawer main = drawerRow(6);
		ListView list = (ListView) main.findViewById(R.id.list);
		// The count is written as 1 + 2 + 8. Row 1 is a User and row 3 a Note, so users come
		// before notes.
		waitFor(() -> list.getCount() == 1 + 2 + 8);
		assertEquals("店长", ((User) list.getItemAtPosition(1)).getNickname());
		assertEquals("n1", ((Note) list.getItemAtPosition(3)).getId());
		shadowOf(list).performItemClick(1);
		assertEquals(UserOtherSpace.class.getName(), next(main).getComponent().getClassName());
		shadowOf(list).performItemClick(3);
		Intent wine = next(main);
		assertEquals(NoteWineActivity.class.getName(), wine.getComponent().getClassName());
		assertTrue(wine.getSerializableExtra("data") instanceof Note);
	}
}
