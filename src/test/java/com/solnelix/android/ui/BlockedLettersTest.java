/*
 * Seeds a third user u3 whom u1 blocks. The blocked-users screen must open u3's space on click,
 * and a long press with confirmation must remove the block for good. The letters screen must list
 * the one user u1 has talked with.
 */
package com.solnelix.android.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;
import android.widget.ListView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;
import com.solnelix.android.entity.User;

public class BlockedLettersTest extends AppCase {

	@Override
	protected String seed() {
		// Adds u3 to users and puts a shieldings array before the "images" key of the seed JSON,
		// recording that u1 blocks u3.
		return insert(super.seed(), "users", "{\"id\":\"u3\",\"username\":\"u3\",\"nickname\":\"小李\"},")
				.replace("\"images\":", "\"shieldings\":[{\"userId\":\"u1\",\"targetId\":\"u3\"}],\"images\":");
	}

	@Test
	public void blockedUsersOpenAndUnblockByLongPress() {
		signInU1();
		ShieldingUserActivity blocked = follow(drawerRow(12), ShieldingUserActivity.class);
		ListView list = (ListView) blocked.findViewById(R.id.list);
		waitFor(() -> row(list, "u3") >= 0);
		click(list, "u3");
		assertEquals("u3", ((User) follow(blocked, UserOtherSpace.class).getIntent().getSerializableExtra("data")).getId());

		// The listener is called directly with a null view; only the position of u3's row is
		// passed in.
		list.getOnItemLongClickListener().onItemLongClick(list, null, row(list, "u3"), 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> row(list, "u3") < 0);
		// A fresh screen shows the unblock was stored, not merely dropped from the adapter. The
		// footer going away marks loading as done.
		ListView again = (ListView) start(ShieldingUserActivity.class).findViewById(R.id.list);
		waitFor(() -> again.getFooterViewsCount() == 0);
		assertEquals(0, again.getAdapter().getCount());
	}

	@Test
	public void lettersListTheUsersOneTalkedWith() {
		signInU1();
		LetterUserActivity letters = follow(drawerRow(1), LetterUserActivity.class);
		ListView list = (ListView) letters.findViewById(R.id.list);
		// Waits until the loading footer is gone before counting rows.
		waitFor(() -> list.getFooterViewsCount() == 0);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals(0, row(list, "u2"));
	}
}
