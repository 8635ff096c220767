/*
 * Checks that each login answer from AppService reaches exactly one of ServiceFinished's result
 * callbacks and then onFinished on the main thread. The three cases are a good password, a
 * password the server rejects, and a stopped server. Every callback appends to the shared calls
 * list, so the list's order is the order the callbacks ran.
 */
package com.solnelix.android.service.tong;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import android.os.Looper;

import com.solnelix.android.AppCase;
import com.solnelix.android.entity.Result;
import com.solnelix.android.entity.StringResult;
import com.solnelix.android.entity.UserResult;

public class AppServiceTest extends AppCase {
	private final List<String> calls = new ArrayList<String>();

	/**
	 * Each result callback records its entry and then calls super, so the base class still shows
	 * its toasts. onFinished records "off main" if it runs on any thread other than the main
	 * looper.
	 */
	private ServiceFinished<UserResult> record() {
		return new ServiceFinished<UserResult>(RuntimeEnvironment.getApplication(), false) {
			@Override
			public void onSuccess(UserResult r) {
				calls.add("success " + r.getResults().getNickname());
				super.onSuccess(r);
			}

			@Override
			public void onNotSuccess(StringResult r) {
				calls.add("not " + r.getResults());
				super.onNotSuccess(r);
			}

			@Override
			public void onFailed(Result r) {
				calls.add("failed");
				super.onFailed(r);
			}

			@Override
			public void onFinished() {
				calls.add(Looper.myLooper() == Looper.getMainLooper() ? "finished" : "off main");
			}
		};
	}

	@Test
	public void eachAnswerReachesOneCallbackThenFinished() {
		AppService s = AppService.getInstance(null);
		s.login("13800000001", "pw", record(), null);
		waitFor(() -> calls.size() >= 2);
		s.login("13800000001", "bad", record(), null);
		waitFor(() -> calls.size() >= 4);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// With the server stopped the request cannot connect, so onFailed is expected, with the
		// "连接服务器失败" toast.
		server.stop();
		s.login("13800000001", "pw", record(), null);
		waitFor(() -> calls.size() >= 6);
		// settle() runs before the exact comparison, so a callback arriving late would show as an
		// extra entry and fail it.
		settle();
		assertEquals(Arrays.asList("success 老王", "finished", "not 0001", "finished", "failed", "finished"), calls);
		assertEquals("连接服务器失败", ShadowToast.getTextOfLatestToast());
	}
}
