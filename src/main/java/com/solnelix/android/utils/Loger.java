/*
 * Writes info-level log lines under one fixed tag; a null message is logged as "null".
 */
package com.solnelix.android.utils;

import android.util.Log;

public class Loger {

	public static void i(String message) {
		Log.i("hongjiu", String.valueOf(message));
	}
}
