/*
 * Drives the push receivers with broadcasts shaped like the push client's and checks how the app
 * reacts to each. A registration id signs the device in and is stored as the user's openid. A
 * custom message posts a notification only when its extra JSON carries an action. Opening a
 * notification starts MainDrawer, and a boot broadcast restores the client's own id. The push
 * helper aims each broadcast at the app's own package and drains the main looper, so every
 * receiver has run before the next assertion.
 */
package com.solnelix.android.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import com.solnelix.android.AppCase;
import com.solnelix.android.ui.MainDrawer;

public class PushTest extends AppCase {
	private final Application app = RuntimeEnvironment.getApplication();

	private void push(String action, String key, String value) {
		app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra(key, value));
		// Idling the main looper runs the queued onReceive calls; without it the assertions would
		// see state from before the broadcast.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registrationMessagesAndBoot() {
		// the push client started by AppContext sent its id: the device signs in and stores it as openid
		String regId = registered();
		assertNotNull(user().getId());
		signInU1();
		push(JPushInterface.ACTION_REGISTRATION_ID, JPushInterface.EXTRA_REGISTRATION_ID, "reg2");
		waitFor(() -> "reg2".equals(user().getOpenid()));
		assertEquals("u1", user().getId());

		// messages without an action or a payload post nothing
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_EXTRA, "{\"bundle\":{\"content\":\"新订单\"}}");
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MSG_ID, "m0");
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first two messages lack an action and a payload, so notification 2 must still be
		// absent here.
		assertNull(shadowOf(notifications).getNotification(2));
		push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_EXTRA,
				"{\"action\":\"ACTION_MYPOST_COMMENT\",\"bundle\":{\"content\":\"新订单\"}}");
		Notification n = shadowOf(notifications).getNotification(2);
		assertEquals("新订单", shadowOf(n).getContentText());
		// The sound URI ends in a resource id, so its type name is checked to be raw, meaning the
		// sound comes from res/raw.
		assertEquals("raw", app.getResources().getResourceTypeName(Integer.parseInt(n.sound.getLastPathSegment())));
		assertEquals(MainDrawer.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_MSG_ID, "m1");
		assertEquals(MainDrawer.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// Sent without the helper, so the looper is not idled; the check below waits for openid
		// instead.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		waitFor(() -> regId.equals(user().getOpenid()));
	}
}
