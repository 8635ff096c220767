/*
 * Tests for first run and the sign-up form of MustCompleteActivity. The server's SMS codes are
 * printed to standard output, so each test redirects System.out into a buffer before it runs and
 * restores it afterwards, which lets the code be read back and typed into the form. The tests
 * cover the intro pager, sign-up with a code, head photo, login and skip, and the field checks
 * that stop requests.
 */
package com.solnelix.android.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.AppCase;
import com.solnelix.android.entity.UserResult;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;

public class SignUpTest extends AppCase {
	/**
	 * Collects everything printed during a test, including the server's SMS lines. out holds the
	 * original stream so it can be restored.
	 */
	private final ByteArrayOutputStream log = new ByteArrayOutputStream();
	private PrintStream out;

	@Before
	public void readServerLog() {
		out = System.out;
		// autoFlush is true, so each line becomes visible to the waits as soon as it is printed.
		System.setOut(new PrintStream(log, true));
	}

	@After
	public void restoreOut() {
		System.setOut(out);
	}

	@Test
	public void firstRunShowsTheIntroThenTheForm() {
		MustCompleteActivity first = start(MustCompleteActivity.class);
		// Once the delay has passed, the form has started the intro: a PictureShow flagged isStart
		// with five pictures.
		later(800);
		Intent intro = shadowOf(first).peekNextStartedActivity();
		assertTrue(intro.getBooleanExtra("isStart", false));
		assertEquals(5, intro.getStringArrayExtra("src").length);
		PictureShow show = follow(first, PictureShow.class);
		((ViewPager) show.findViewById(R.id.pager)).setCurrentItem(4, false);
		later(100);
		View last = null;
		for (Fragment f : show.getSupportFragmentManager().getFragments()) {
			// The fragment whose url argument is the fifth asset picture is the last page, the one
			// whose tap leaves the intro.
			if ("assets://s05.jpg".equals(f.getArguments().getString("url"))) {
				last = f.getView();
			}
		}
		long t = SystemClock.uptimeMillis();
		last.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// A DOWN and an UP at the same point, 50 ms apart, make a tap. The intro then returns to
		// the form.
		last.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
		later(500);
		assertNotNull(follow(show, MustCompleteActivity.class).findViewById(R.id.nickname));
	}

	@Test
	public void signUpWithTheSmsCodeOpensMain() throws Exception {
		MustCompleteActivity form = signUpForm();
		type(form, R.id.nickname, "小李");
		// The R.id.city field holds the phone number on this form.
		type(form, R.id.city, "13900000009");
		form.findViewById(R.id.getcode).performClick();
		// Asking for a code disables its button while the request runs.
		assertFalse(form.findViewById(R.id.getcode).isEnabled());
		Pattern sms = Pattern.compile("SMS to 13900000009: (\\d+)是您的验证码");
		// Waits for the logged SMS line for this number. The first group of the pattern captures
		// the digits of the code.
		waitFor(() -> sms.matcher(log.toString("UTF-8")).find());
		Matcher m = sms.matcher(log.toString("UTF-8"));
		m.find();
		EditText code = type(form, R.id.yanzhengma, m.group(1));
		// The code was sent to the number ending 9, so it is refused for the number ending 8.
		// Restoring the first number lets the same code pass.
		type(form, R.id.city, "13900000008");
		form.submit(null);
		assertEquals("请输入正确的验证码", code.getError());
		type(form, R.id.city, "13900000009");
		form.submit(null);
		waitFor(() -> shadowOf(form).peekNextStartedActivity() != null);
		assertEquals(MainDrawer.class.getName(), next(form).getComponent().getClassName());
		assertArrayEquals(new String[] { "小李", "13900000009", "13900000009" },
				new String[] { user().getNickname(), user().getUsername(), user().getTel() });
		settle();
		final int[] point = { -1 };
		AppService.getInstance(null).getUser(user().getId(), new ServiceFinished<UserResult>() {
			@Override
			public void onSuccess(UserResult r) {
				point[0] = r.getResults().getPoint();
			}
		});
		waitFor(() -> point[0] >= 0);
		// The server reports 1000 points for the newly completed user.
		assertEquals(1000, point[0]);
		// the device now signs in as the completed user
		MustCompleteActivity again = start(MustCompleteActivity.class);
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		assertEquals(MainDrawer.class.getName(), next(again).getComponent().getClassName());
	}

	@Test
	public void headPhotoLoginAndSkip() throws Exception {
		MustCompleteActivity form = signUpForm();
		form.addIcon(null);
		pickAndCrop(form, 0);
		waitFor(() -> user().getHeadImg() != null);
		String taken = user().getHeadImg();
		form.addIcon(null);
		// The second crop, at index 1, must give a head image key different from the first.
		pickAndCrop(form, 1);
		waitFor(() -> !taken.equals(user().getHeadImg()));

		form.toLogin(null);
		assertEquals(AcountLogin.class.getName(), next(form).getComponent().getClassName());
		form.skip(null);
		// Skip marks the stored user with type "H" and opens MainDrawer.
		waitFor(() -> "H".equals(user().getType()));
		assertEquals(MainDrawer.class.getName(), next(form).getComponent().getClassName());
	}

	@Test
	public void fieldChecksStopTheRequests() throws Exception {
		MustCompleteActivity form = signUpForm();
		EditText phone = type(form, R.id.city, "1390000");
		form.findViewById(R.id.getcode).performClick();
		// A seven-digit number is refused before any request: the error is set and the code button
		// stays enabled.
		assertEquals("请输入11位手机号号码", phone.getError());
		assertTrue(form.findViewById(R.id.getcode).isEnabled());

		EditText nickname = type(form, R.id.nickname, " ");
		form.submit(null);
		// A blank nickname gets the zhishao error. An empty phone gets the notnull error.
		assertEquals(form.getString(R.string.zhishao), nickname.getError());
		nickname.setText("小李");
		phone.setText("");
		form.submit(null);
		assertEquals(form.getString(R.string.notnull), phone.getError());
		phone.setText("13900000009");
		// no code was asked for: 0, the code's starting value, is no code either
		EditText code = type(form, R.id.yanzhengma, "0");
		form.submit(null);
		assertEquals("请输入正确的验证码", code.getError());
		settle();
		// None of the refused attempts sent an SMS, started a screen or saved a nickname.
		assertFalse(log.toString("UTF-8").contains("SMS to"));
		assertNull(shadowOf(form).getNextStartedActivity());
		assertNull(user().getNickname());
	}
}
