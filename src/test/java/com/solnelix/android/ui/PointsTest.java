package com.solnelix.android.ui;

import static com.solnelix.android.ui.MainDrawerTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;
import com.solnelix.android.Config;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.PointService;
import com.solnelix.android.service.tong.ServiceFinished;

public class PointsTest extends AppCase {

	private static MainDrawer points() {
		MainDrawer main = start(MainDrawer.class);
		MainDrawerTest.open(main, 4);
		settle();
		return main;
	}

	@Test
	public void signInOnceAwardsPointsShowsRecordAndBalance() {
		signInU1();
		MainDrawer main = points();
		TextView balance = (TextView) main.findViewById(R.id.curPoint);
		assertEquals("50", balance.getText().toString());
		Button signin = (Button) main.findViewById(R.id.signin);
		signin.performClick();
		waitFor(() -> "51".equals(balance.getText().toString()));
		assertEquals("积分 +1", ShadowToast.getTextOfLatestToast());
		assertEquals("明天签到可得3积分", signin.getText().toString());
		assertFalse(signin.isEnabled());
		ListView list = (ListView) main.findViewById(R.id.list);
		waitFor(() -> rows(list) == 1);
		assertEquals("每日签到", ((TextView) list.getChildAt(1).findViewById(R.id.content)).getText().toString());
		assertEquals("+1", ((TextView) list.getChildAt(1).findViewById(R.id.value)).getText().toString());
		Config.getAppConfig(null).getUser().setPoint(0);
		new PointService().refreshPoint(main);
		waitFor(() -> Config.getAppConfig(null).getUser().getPoint() == 51);
	}

	@Test
	public void secondSignInTheSameDayIsRefused() {
		signInU1();
		MainDrawer stale = points();
		boolean[] done = { false };
		AppService.getInstance(stale).signin(new ServiceFinished<Object>() {
			@Override
			public void onFinished() {
				done[0] = true;
			}
		});
		waitFor(() -> done[0]);
		stale.findViewById(R.id.signin).performClick();
		waitFor(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
		MainDrawer fresh = points();
		assertEquals("51", ((TextView) fresh.findViewById(R.id.curPoint)).getText().toString());
		assertEquals(1, rows((ListView) fresh.findViewById(R.id.list)));
		ShadowToast.reset();
		fresh.findViewById(R.id.signin).performClick();
		assertEquals("Failed", ShadowToast.getTextOfLatestToast());
	}
}
