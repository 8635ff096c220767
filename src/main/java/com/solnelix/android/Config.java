/*
 * Process-wide settings store: one Config, bound to the application Context, wraps the "config"
 * preferences file. That file holds the signed-in user as fastjson text beside the password, the
 * agreement flag and the language. Callers reach it through getAppConfig with any Context, and the
 * cached instance is rebuilt when the application Context it holds is no longer the current one.
 */
package com.solnelix.android;

import java.util.Locale;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.solnelix.android.entity.User;

/**
 * The signed-in user and the app's settings, kept in SharedPreferences.
 */
public class Config {

	private static Config config;
	private Context context;
	private SharedPreferences sp;

	private Config(Context context) {
		this.context = context;
		sp = context.getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/**
	 * Resolves the given Context to the application Context, so the cached instance never holds an
	 * Activity. With a null Context or an unattached wrapper it falls back to AppContext's
	 * instance, which is set in Application.onCreate.
	 */
	public static Config getAppConfig(Context ctx) {
		Context app = null;
		// An Activity before onCreate has no base Context yet.
		if (ctx != null
				&& !(ctx instanceof ContextWrapper && ((ContextWrapper) ctx)
						.getBaseContext() == null)) {
			app = ctx.getApplicationContext();
		}
		if (app == null) {
			app = AppContext.getInstance();
		}
		// Comparing the Context rebuilds the cache when a new Application object appears, so the
		// preferences never belong to an old one.
		if (config == null || config.context != app) {
			config = new Config(app);
		}
		return config;
	}

	public User getUser() {
		String json = sp.getString("user", null);
		// A fresh User is parsed from the stored JSON on every call, so changing the returned
		// object changes nothing stored until it is passed to setUser.
		return json == null ? null : JSON.parseObject(json, User.class);
	}

	public void setUser(User user) {
		// commit writes synchronously, and a null user removes the key, since putString with null
		// acts as a remove.
		sp.edit().putString("user", user == null ? null : JSON.toJSONString(user))
				.commit();
		// A user without an id is stored but leaves the sign-in flag as it was.
		if (user != null && user.getId() != null) {
			AppContext.signedIn = true;
		}
	}

	public String getUserId() {
		User user = getUser();
		return user == null ? null : user.getId();
	}

	public String loadPassword() {
		return sp.getString("password", null);
	}

	public void savePassword(String password) {
		sp.edit().putString("password", password).commit();
	}

	public boolean loadAgree() {
		return sp.getBoolean("agree", false);
	}

	public void saveAgree(boolean agree) {
		sp.edit().putBoolean("agree", agree).commit();
	}

	/** The chosen language code, or the device's language. */
	public String loadLanguage() {
		// The default is read on each call, so the device language is followed until a language is
		// saved.
		return sp.getString("language", Locale.getDefault().getLanguage());
	}
}
