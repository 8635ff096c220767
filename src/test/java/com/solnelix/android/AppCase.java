package com.solnelix.android;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StandInServer;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.solnelix.android.entity.User;

/**
 * Starts the server stand-in for each test on one port that the app's host setting names, and
 * drives the main looper while the app's requests run.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
	private static int port;
	protected StandInServer server;

	/** Records the server starts with; null for an empty server. */
	protected String seed() {
		return "{\"users\":[{\"id\":\"u1\",\"username\":\"13800000001\",\"password\":\"pw\",\"nickname\":\"老王\",\"tel\":\"13800000001\",\"city\":\"上海\",\"lang\":\"121.4\",\"lat\":\"31.2\",\"point\":50},"
				+ "{\"id\":\"u2\",\"username\":\"admin\",\"password\":\"pw\",\"nickname\":\"店长\",\"lang\":\"116.4\",\"lat\":\"39.9\"}],"
				+ "\"notes\":[{\"id\":\"n1\",\"userId\":\"u2\",\"content\":\"干红 2015\",\"type\":\"拉菲\",\"tag\":\"美酒 法国\",\"language\":\"99\",\"tuangouPrice\":80,\"marketPrice\":120,\"picture\":\"k1\",\"status\":\"0\"},"
				+ "{\"id\":\"n2\",\"userId\":\"u1\",\"noteType\":\"note\",\"content\":\"品酒会\",\"type\":\"分享\",\"tag\":\"美食\",\"picture\":\"[\\\"k1\\\"]\",\"status\":\"0\"}],"
				+ "\"comments\":[{\"id\":\"c1\",\"userId\":\"u2\",\"noteId\":\"n2\",\"content\":\"不错\"}],"
				+ "\"images\":{\"k1\":\"iVBORw0KGgo=\"}}";
	}

	@Before
	public void startServer() {
		server = new StandInServer(port, seed(), "admin");
		if (port == 0) {
			port = server.getPort();
			System.setProperty("hongjiu.host", "http://127.0.0.1:" + port + "/");
		}
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Stores a seeded user as the signed-in one, as a sign-in does. */
	protected static User signIn(String json) {
		User user = JSON.parseObject(json, User.class);
		Config.getAppConfig(null).setUser(user);
		return user;
	}

	protected static User signInU1() {
		return signIn("{\"id\":\"u1\",\"username\":\"13800000001\",\"nickname\":\"老王\",\"tel\":\"13800000001\",\"city\":\"上海\",\"lang\":\"121.4\",\"lat\":\"31.2\",\"point\":50}");
	}

	protected static User signInAdmin() {
		return signIn("{\"id\":\"u2\",\"username\":\"admin\",\"nickname\":\"店长\",\"admin\":true,\"lang\":\"116.4\",\"lat\":\"39.9\"}");
	}

	/** Runs the main looper until the condition holds (the app's requests answer on it). */
	protected static void waitFor(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					fail("timed out waiting");
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(5);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** Lets the app's network requests answer for a while, for checks that something did not happen. */
	protected static void settle() {
		long end = System.currentTimeMillis() + 1500;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the delayed work that is due within the given time. */
	protected static void later(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	protected static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		return c.setup().get();
	}

	protected static <T extends Activity> T start(Class<T> type) {
		return start(type, null);
	}

	/** The activity the screen asked for, which Robolectric records but does not start. */
	protected static Intent next(Activity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertNotNull("no screen started", intent);
		return intent;
	}

	/** Starts the activity the screen asked for, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
		Intent intent = next(from);
		if (!expected.getName().equals(intent.getComponent().getClassName())) {
			fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
		}
		return start(expected, intent);
	}
}
