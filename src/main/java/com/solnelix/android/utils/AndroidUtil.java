/*
 * Returns an id for the device: the system ANDROID_ID when it is non-empty, otherwise a random
 * UUID stored under "deviceId" in the private "config" preferences and reused on later calls.
 */
package com.solnelix.android.utils;

import java.util.UUID;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

public class AndroidUtil {

	/** ANDROID_ID, or else a generated id kept for this installation. */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		if (id != null && id.length() > 0) {
			return id;
		}
		SharedPreferences sp = context.getSharedPreferences("config",
				Context.MODE_PRIVATE);
		id = sp.getString("deviceId", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit() writes synchronously, so the id is on disk before it is returned and a
			// later call reads the same value.
			sp.edit().putString("deviceId", id).commit();
		}
		return id;
	}
}
