/*
 * Decides where the app goes at launch. With a stored username and a saved password it logs in
 * again through AppService. A successful login stores the returned user and the password, then
 * opens MainDrawer after 1.5 s. A failed request, a refusal other than "0002", a missing password
 * or no stored user instead opens MustCompleteActivity after 0.8 s. Each delayed start checks
 * isFinishing() first, so skip, shown only for a stored user with an id, can leave early. After
 * login the JPush registration id is sent when it differs from the user's openid.
 */
package com.solnelix.android.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.cherrytechs.hongjiu.R;
import com.solnelix.android.Config;
import com.solnelix.android.entity.Result;
import com.solnelix.android.entity.StringResult;
import com.solnelix.android.entity.User;
import com.solnelix.android.entity.UserResult;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;

public class StartAcitivity extends Activity {

	private TextView skip;
	private boolean needCheckLang = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();
		setContentView(R.layout.activity_start);
		skip = (TextView) findViewById(R.id.skip);
		User user = Config.getAppConfig(this).getUser();
		// Visibility of skip depends on the stored id, while the login below depends on the
		// username, so a user with an id but no username gets both skip and the
		// MustCompleteActivity timer.
		if (user == null || user.getId() == null) {
			skip.setVisibility(View.GONE);
		} else {
			skip.setVisibility(View.VISIBLE);
		}
		if (user != null && user.getUsername() != null) {
			final String password = Config.getAppConfig(this).loadPassword();
			if (user.getUsername() != null && password != null) {
				final String username = user.getUsername();
				AppService.getInstance(this).login(username, password,
						new ServiceFinished<UserResult>() {

							@Override
							public void onSuccess(UserResult object) {
								super.onSuccess(object);
								// An unsuccessful object here neither stores anything nor
								// navigates in this callback.
								if (object.isSuccess()) {
									Config.getAppConfig(StartAcitivity.this)
											.setUser(object.getResults());
									Config.getAppConfig(StartAcitivity.this)
											.savePassword(password);
									afterLogin();
								}

							}

							@Override
							public void onNotSuccess(StringResult result) {
								super.onFinished();
								// A "0002" results code goes to afterLogin like a success but
								// keeps the previously stored user, whose openid afterLogin then
								// compares.
								if ("0002".equals(result.getResults())) {
									afterLogin();
								} else {
									new Handler().postDelayed(
											new Runnable() {
												public void run() {
													if (isFinishing()) return;
													startActivity(new Intent(
															StartAcitivity.this,
															MustCompleteActivity.class));
													finish();
												}
											}, 800);
								}
							}

							@Override
							public void onFailed(Result result) {
								super.onFailed(result);

								new Handler().postDelayed(new Runnable() {
									public void run() {
										if (isFinishing()) return;
										startActivity(new Intent(
												StartAcitivity.this,
												MustCompleteActivity.class));
										finish();
									}
								}, 800);
							}
						}, this);
			} else {

				// A username is stored but no password was saved, so no login is tried.
				new Handler().postDelayed(new Runnable() {
					public void run() {
						if (isFinishing()) return;
						startActivity(new Intent(StartAcitivity.this,
								MustCompleteActivity.class));
						finish();
					}
				}, 800);
			}
		} else {

			// No stored user or no username, so the app goes straight to MustCompleteActivity.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (isFinishing()) return;
					startActivity(new Intent(StartAcitivity.this,
							MustCompleteActivity.class));
					finish();
				}
			}, 800);
		}
	}

	/**
	 * Opens MainDrawer at once instead of waiting for the login reply; the delayed starts then see
	 * isFinishing() and do nothing.
	 */
	public void skip(View v) {
		Intent intent = new Intent(this, MainDrawer.class);
		startActivity(intent);
		finish();
	}

	private void afterLogin() {
		// Navigation is posted before the openid update, so the 1.5 s delay runs alongside that
		// request; its reply may arrive after this activity has finished and still updates Config.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (isFinishing()) return;
				startActivity(new Intent(StartAcitivity.this, MainDrawer.class));
				finish();
			}
		}, 1500);

		// Only a non-null registration id that differs from the stored openid triggers
		// updateOpenId, so later launches with the same id send nothing.
		String regId = JPushInterface.getRegistrationID(this);
		if (regId != null
				&& !regId.equals(Config.getAppConfig(this).getUser().getOpenid())) {
			AppService.getInstance(this).updateOpenId(
					Config.getAppConfig(this).getUserId(), regId,
					new ServiceFinished<UserResult>() {
						@Override
						public void onSuccess(UserResult object) {
							super.onSuccess(object);
							Config.getAppConfig(StartAcitivity.this).setUser(
									object.getResults());
						}
					});

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// These page-tracking and push lifecycle calls are paired with the matching ones in
		// onPause.
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

}
