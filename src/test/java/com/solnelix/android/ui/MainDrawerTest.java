package com.solnelix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;

public class MainDrawerTest extends AppCase {

	/** Picks the drawer row as the user does and returns what the content frame shows. */
	@SuppressWarnings("unchecked")
	static <T extends Fragment> T open(MainDrawer main, int row) {
		shadowOf((ListView) main.findViewById(R.id.left_drawer)).performItemClick(row);
		shadowOf(Looper.getMainLooper()).idle();
		return (T) main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** The items an adapter view shows, without its header and footer rows. */
	static int rows(AdapterView<?> list) {
		int n = 0;
		for (int i = 0; i < list.getCount(); i++) {
			n += list.getItemAtPosition(i) == null ? 0 : 1;
		}
		return n;
	}

	/** Long-presses a row and picks an entry of the dialog it opens. */
	static void longPress(AdapterView<?> list, int position, int entry) {
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(entry);
	}

	/** The row at the list position, scrolled into view. */
	static View shown(ListView list, int position) {
		list.setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The first view of the type in the tree. */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			T found = find(((ViewGroup) view).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Pulls the list down from its last shown row, as a pull-to-refresh gesture. */
	static void pull(ViewGroup list) {
		View row = list.getChildAt(list.getChildCount() - 1);
		int y = (row.getTop() + row.getBottom()) / 2;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			list.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, list.getWidth() / 2, action == MotionEvent.ACTION_DOWN ? y : y + 2000, 0));
		}
	}

	@Test
	public void rowsShowTheirScreensAndMenuOpensSearchPostTerms() {
		signInU1();
		MainDrawer main = start(MainDrawer.class);
		Class<?>[] rows = { FragmentMain.class, LetterUserActivity.class, FragmentNoteGrid.class, FragmentNar.class,
				FragmentPoints.class, FragmentOrders.class, FragmentMain3.class, FragmentWords.class,
				FragmentUserGrid.class, NoteUserActivity.class, NoteUserActivity2.class, UserMySpace.class,
				ShieldingUserActivity.class };
		String[] titles = main.getResources().getStringArray(R.array.drawer_menu);
		assertEquals(rows.length, titles.length);
		for (int i = 0; i < rows.length; i++) {
			Fragment shown = open(main, i);
			if (Fragment.class.isAssignableFrom(rows[i])) {
				assertEquals(rows[i], shown.getClass());
				assertEquals(titles[i], main.getSupportActionBar().getTitle());
				settle();
			} else {
				assertEquals(rows[i].getName(), next(main).getComponent().getClassName());
			}
		}
		Class<?>[] menu = { SearchActivity.class, PubTopicActivity.class, Terms.class };
		for (int i = 0; i < menu.length; i++) {
			shadowOf(main).clickMenuItem(i + 1);
			assertEquals(menu[i].getName(), next(main).getComponent().getClassName());
		}
	}
}
