/*
 * The languages offered by the app, each as a display name and code, plus a shortcut that opens
 * the translator page in SimpleWebView under the "data" extra.
 */
package com.solnelix.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solnelix.android.ui.SimpleWebView;

public class Language {

	public static final Lang[] ALL = { new Lang("中文", "zh"),
			new Lang("English", "en"), new Lang("日本語", "ja"),
			new Lang("한국어", "ko"), new Lang("Français", "fr") };

	/** Opens the translator page; the callers have put the text on the clipboard. */
	public static void translate(Context context) {
		Intent intent = new Intent(context, SimpleWebView.class);
		intent.putExtra("data", "http://translate.google.com/m/translate");
		// startActivity from a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK, or the platform
		// throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
