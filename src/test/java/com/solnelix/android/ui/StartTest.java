/*
 * Tests that the start screen routes according to the stored sign-in. With nothing stored it goes
 * to the sign-up form. With a stored user and password it signs in again, refreshes the user and
 * goes to MainDrawer. A wrong password goes to the form, skip goes on at once, and an unreachable
 * server goes to the form. A fake server on the same port checks that a certain failed answer
 * still leads to MainDrawer.
 */
package com.solnelix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Shadows;

import android.app.Activity;
import android.view.View;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;
import com.solnelix.android.Config;
import com.sun.net.httpserver.HttpServer;

public class StartTest extends AppCase {
	private HttpServer fake;

	@After
	public void stopFake() {
		if (fake != null) {
			fake.stop(0);
		}
	}

	private static String screen(Activity a) {
		return next(a).getComponent().getClassName();
	}

	private static StartAcitivity launch(String password) {
		// The password must be saved before the start screen is created, because the sign-in
		// begins when the screen starts.
		Config.getAppConfig(null).savePassword(password);
		return start(StartAcitivity.class);
	}

	@Test
	public void launchSignsInAgainOrAsksToSignUp() {
		StartAcitivity start = start(StartAcitivity.class);
		// With no stored user the skip button is hidden, and after the delay the form opens.
		assertEquals(View.GONE, start.findViewById(R.id.skip).getVisibility());
		later(800);
		assertEquals(MustCompleteActivity.class.getName(), screen(start));
		String regId = registered();

		// The stored nickname is an old one. Signing in again must replace it with the server's
		// nickname.
		signIn("{\"id\":\"u1\",\"username\":\"13800000001\",\"nickname\":\"旧名\",\"openid\":\"" + regId + "\"}");
		start = launch("pw");
		assertEquals(View.VISIBLE, start.findViewById(R.id.skip).getVisibility());
		waitFor(() -> "老王".equals(user().getNickname()));
		later(1500);
		assertEquals(MainDrawer.class.getName(), screen(start));
	}

	@Test
	public void routesByTheLoginAnswer() throws Exception {
		signInU1();
		StartAcitivity start = launch("wrong");
		settle();
		later(800);
		// A wrong password routes to the sign-up form.
		assertEquals(MustCompleteActivity.class.getName(), screen(start));

		start = launch("pw");
		start.findViewById(R.id.skip).performClick();
		assertEquals(MainDrawer.class.getName(), screen(start));
		settle();
		later(2000);
		// Skip opens MainDrawer at once. The delayed route must not start a second screen
		// afterwards.
		assertNull(Shadows.shadowOf(start).getNextStartedActivity());

		int port = server.getPort();
		// The server is stopped but its port is kept for the fake, so that launch meets an
		// unreachable server and falls back to the form.
		server.stop();
		start = launch("pw");
		settle();
		later(800);
		assertEquals(MustCompleteActivity.class.getName(), screen(start));

		fake = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		fake.createContext("/", ex -> {
			// The answer has success false and the results string "0002". The next launch still
			// routes to MainDrawer on this answer.
			byte[] b = "{\"success\":false,\"message\":\"已登录\",\"results\":\"0002\"}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		fake.start();
		start = launch("pw");
		settle();
		later(1500);
		assertEquals(MainDrawer.class.getName(), screen(start));
	}
}
