/*
 * Application object that keeps itself in a static, so code without a Context can reach it. It
 * also starts the JPush client and holds the process-wide sign-in flag that Config raises.
 */
package com.solnelix.android;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.solnelix.android.entity.User;

public class AppContext extends Application {

	public static boolean refresh;
	/** Set by Config.setUser once a user with an id is signed in. */
	static boolean signedIn;
	private static AppContext instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Each new process starts signed out; Config.setUser raises the flag again.
		signedIn = false;
		JPushInterface.init(this);
	}

	public static AppContext getInstance() {
		return instance;
	}

	/**
	 * False when no user is stored.
	 */
	public static boolean isAdmin(Context context) {
		User user = Config.getAppConfig(context).getUser();
		return user != null && user.isAdmin();
	}

	public static boolean afterCheck() {
		return signedIn;
	}
}
