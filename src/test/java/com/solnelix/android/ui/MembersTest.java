/*
 * Seeds twelve extra members, u3 with coordinates and u4 to u14 without. The admin member list
 * must open a member's space on click. Long-press entries must open the edit screen or remove a
 * row, and a refresh must show the effect of each. The find-members grid must page, reorder, and
 * open the own or another member's space.
 */
package com.solnelix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;
import com.solnelix.android.entity.User;

public class MembersTest extends AppCase {

	@Override
	protected String seed() {
		// Fourteen users in all, so a page of ten leaves four for the next page.
		StringBuilder users = new StringBuilder("{\"id\":\"u3\",\"nickname\":\"近邻\",\"lang\":\"121.5\",\"lat\":\"31.2\"},");
		for (int i = 4; i <= 14; i++) {
			users.append("{\"id\":\"u" + i + "\",\"nickname\":\"会员" + i + "\"},");
		}
		return insert(super.seed(), "users", users.toString());
	}

	@Test
	public void membersOpenSpacesAndAdminEditsListsDelistsDeletes() {
		signInAdmin();
		MainDrawer main = drawerRow(3);
		ListView list = (ListView) main.findViewById(R.id.list);
		waitFor(() -> rows(list) == 10);
		User first = (User) list.getItemAtPosition(1);
		shadowOf(list).performItemClick(1);
		Intent space = next(main);
		assertEquals(UserOtherSpace.class.getName(), space.getComponent().getClassName());
		assertEquals(first.getId(), ((User) space.getSerializableExtra("data")).getId());
		// Long-press entry 0 opens the edit screen for the same user.
		longPress(list, 1, 0);
		Intent edit = next(main);
		assertEquals(ActivityUpdateActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals(first.getId(), ((User) edit.getSerializableExtra("data")).getId());
		String[] changed = new String[3];
		// Entries 1 to 3 each remove the row at position 1, and entry 3 first asks for
		// confirmation. The removed ids are kept in changed.
		for (int entry = 1; entry <= 3; entry++) {
			changed[entry - 1] = ((User) list.getItemAtPosition(1)).getId();
			int before = rows(list);
			longPress(list, 1, entry);
			if (entry == 3) {
				AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
				confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			}
			waitFor(() -> rows(list) == before - 1);
		}
		pull(list);
		// After refresh the list is back to ten rows: changed[0] is shown again while changed[1]
		// and changed[2] stay gone.
		waitFor(() -> rows(list) == 10 && !ids(list).contains(changed[2]));
		assertTrue(ids(list).contains(changed[0]));
		assertFalse(ids(list).contains(changed[1]));
	}

	@Test
	public void findMembersPagesOrdersAndOpensSpaces() {
		signInU1();
		MainDrawer main = drawerRow(8);
		GridView grid = (GridView) main.findViewById(R.id.list);
		waitFor(() -> rows(grid) == 10);
		// Selecting position 9, the last of the first ten, loads the next page: 10 + 4 = 14.
		grid.setSelection(9);
		waitFor(() -> rows(grid) == 14);
		Spinner order = find(main.getWindow().getDecorView(), Spinner.class);
		// Order entry 4 is expected to show only u1, u3 and u2, in that order.
		order.getOnItemSelectedListener().onItemSelected(order, null, 4, 4);
		waitFor(() -> ids(grid).equals(java.util.Arrays.asList("u1", "u3", "u2")));
		// Item 0 is the signed-in u1, so it opens UserMySpace; item 1 is u3 and opens
		// UserOtherSpace.
		shadowOf(grid).performItemClick(0);
		assertEquals(UserMySpace.class.getName(), next(main).getComponent().getClassName());
		shadowOf(grid).performItemClick(1);
		Intent other = next(main);
		assertEquals(UserOtherSpace.class.getName(), other.getComponent().getClassName());
		assertEquals("近邻", ((User) other.getSerializableExtra("data")).getNickname());
	}
}
