/*
 * Walks from the sign-up form to the account login screen. A rejected password toasts the server's
 * error and opens nothing. A correct one opens MainDrawer and saves the user id and password in
 * Config.
 */
package com.solnelix.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;
import com.solnelix.android.Config;

public class AcountLoginTest extends AppCase {

	@Test
	public void loginStoresTheUserAndOpensMain() {
		MustCompleteActivity form = signUpForm();
		form.toLogin(null);
		AcountLogin login = follow(form, AcountLogin.class);
		type(login, R.id.username, "13800000001");
		type(login, R.id.password, "bad");
		login.findViewById(R.id.login).performClick();
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// No started activity confirms that a failed login keeps the user on this screen.
		assertNull(shadowOf(login).getNextStartedActivity());

		type(login, R.id.password, "pw");
		login.findViewById(R.id.login).performClick();
		// peek leaves the intent in place, so next() below can still read it.
		waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
		assertEquals(MainDrawer.class.getName(), next(login).getComponent().getClassName());
		assertEquals("u1", Config.getAppConfig(null).getUserId());
		assertEquals("pw", Config.getAppConfig(null).loadPassword());
	}
}
