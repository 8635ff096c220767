/*
 * Opens the picture viewer on a set of image urls, passing them as the "src" extra and the start
 * index as "crItem"; the boolean overload always starts at index 0.
 */
package com.solnelix.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.solnelix.android.ui.PictureShow;

public class UIHelper {

	public static void toPictureShow(Context context, String[] urls, boolean ads) {
		toPictureShow(context, urls, 0);
	}

	public static void toPictureShow(Context context, String[] urls, int position) {
		Intent intent = new Intent(context, PictureShow.class);
		intent.putExtra("src", urls);
		intent.putExtra("crItem", position);
		// Starting an activity from a context that is not an activity needs
		// FLAG_ACTIVITY_NEW_TASK, so it is added only then.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
