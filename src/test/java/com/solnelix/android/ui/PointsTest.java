/*
 * Tests for the points screen, drawer row 4. A first daily sign-in adds 1 point to the seeded
 * balance of 50, records the award and disables the button. Opening the main screen refreshes a
 * stale stored balance from the server. A second sign-in on the same day is refused, both from a
 * screen opened before it and from a fresh screen.
 */
package com.solnelix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.widget.Button;
import android.widget.ListView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;
import com.solnelix.android.Config;
import com.solnelix.android.entity.User;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;

public class PointsTest extends AppCase {

	@Test
	public void signInOnceAwardsPointsShowsRecordAndBalance() {
		signInU1();
		MainDrawer main = drawerRow(4);
		settle();
		assertEquals("50", text(main, R.id.curPoint));
		Button signin = (Button) main.findViewById(R.id.signin);
		signin.performClick();
		// 50 + 1 = 51. The toast reports the +1, and the button changes to the next-day text and
		// is disabled.
		waitFor(() -> "51".equals(text(main, R.id.curPoint)));
		assertEquals("积分 +1", ShadowToast.getTextOfLatestToast());
		assertEquals("明天签到可得3积分", signin.getText().toString());
		assertFalse(signin.isEnabled());
		ListView list = (ListView) main.findViewById(R.id.list);
		waitFor(() -> rows(list) == 1);
		// The single record is read from child 1. Child 0 comes before it in the list.
		assertEquals("每日签到", text(list.getChildAt(1), R.id.content));
		assertEquals("+1", text(list.getChildAt(1), R.id.value));
		// A stale stored balance is refreshed from the server when the main screen opens.
		User stale = user();
		stale.setPoint(0);
		Config.getAppConfig(null).setUser(stale);
		start(MainDrawer.class);
		waitFor(() -> user().getPoint() == 51);
	}

	@Test
	public void secondSignInTheSameDayIsRefused() {
		signInU1();
		MainDrawer stale = drawerRow(4);
		settle();
		boolean[] done = { false };
		// Signs in through the service directly. The already-open screen therefore still shows the
		// earlier state with the button enabled, which lets the test press it again.
		AppService.getInstance(stale).signin(new ServiceFinished<Object>() {
			@Override
			public void onFinished() {
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
		stale.findViewById(R.id.signin).performClick();
		// The server refuses the second sign-in of the day, and the stale screen shows "Failed".
		waitFor(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
		MainDrawer fresh = drawerRow(4);
		settle();
		// A fresh screen shows 51 points and one record, so the sign-in made through the service
		// counted exactly once.
		assertEquals("51", text(fresh, R.id.curPoint));
		assertEquals(1, rows(fresh.findViewById(R.id.list)));
		// Clearing the toasts proves that the next "Failed" comes from this click. It is asserted
		// without waiting, so it appears during the click itself rather than after a server reply.
		ShadowToast.reset();
		fresh.findViewById(R.id.signin).performClick();
		assertEquals("Failed", ShadowToast.getTextOfLatestToast());
	}
}
