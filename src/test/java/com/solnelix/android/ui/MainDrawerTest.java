/*
 * Opens every drawer row in order. Rows backed by a fragment must swap in that class and set the
 * action bar title from the drawer_menu array at the same index. The other rows must start their
 * activity. The three option menu items must open search, posting and terms.
 */
package com.solnelix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;

import android.support.v4.app.Fragment;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;

public class MainDrawerTest extends AppCase {

	@Test
	public void rowsShowTheirScreensAndMenuOpensSearchPostTerms() {
		signInU1();
		MainDrawer main = start(MainDrawer.class);
		// The classes are listed in drawer order, one per row.
		Class<?>[] rows = { FragmentMain.class, LetterUserActivity.class, FragmentNoteGrid.class, FragmentNar.class,
				FragmentPoints.class, FragmentOrders.class, FragmentMain3.class, FragmentWords.class,
				FragmentUserGrid.class, NoteUserActivity.class, NoteUserActivity2.class, UserMySpace.class,
				ShieldingUserActivity.class };
		String[] titles = main.getResources().getStringArray(R.array.drawer_menu);
		// Equal lengths guarantee that each row has a title.
		assertEquals(rows.length, titles.length);
		for (int i = 0; i < rows.length; i++) {
			Fragment shown = open(main, i);
			if (Fragment.class.isAssignableFrom(rows[i])) {
				assertEquals(rows[i], shown.getClass());
				assertEquals(titles[i], main.getSupportActionBar().getTitle());
				// Lets the shown fragment's loading end before the next row replaces it.
				settle();
			} else {
				assertEquals(rows[i].getName(), next(main).getComponent().getClassName());
			}
		}
		Class<?>[] menu = { SearchActivity.class, PubTopicActivity.class, Terms.class };
		for (int i = 0; i < menu.length; i++) {
			// Menu items are clicked by ids 1 to 3.
			shadowOf(main).clickMenuItem(i + 1);
			assertEquals(menu[i].getName(), next(main).getComponent().getClassName());
		}
	}
}
