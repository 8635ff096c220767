/*
 * Helpers for picture input: one hands out the camera's target file inside the cache directory,
 * the other sends a picture to the crop screen, which writes its result back into the cache.
 */
package com.solnelix.android;

import java.io.File;

import android.app.Activity;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.soundcloud.android.crop.Crop;

public class APIs {

	/**
	 * Crops src to a square of at most w by h into getCacheDir()/cropped. The result comes back
	 * to the activity with request code Crop.REQUEST_CROP.
	 */
	public static void caiJian(Activity activity, Uri src, int w, int h, int x) {
		// Every crop writes the same file, so a new crop replaces the previous result.
		Uri out = Uri.fromFile(new File(activity.getCacheDir(), "cropped"));
		Crop.of(src, out).asSquare().withMaxSize(w, h).start(activity);
	}

	/**
	 * The camera's picture file, getCacheDir()/pictemp/test.jpeg, as a content Uri of the app's
	 * FileProvider: the camera writes to it (EXTRA_OUTPUT) and the crop reads it.
	 */
	public static Uri paiZhao(Activity activity) {
		File dir = new File(activity.getCacheDir(), "pictemp");
		// The directory has to exist before the camera writes into it; mkdirs just returns false
		// when it is already there. The authority passed to getUriForFile must match the provider
		// declared for the app.
		dir.mkdirs();
		return FileProvider.getUriForFile(activity, activity.getPackageName() + ".pictemp", new File(dir, "test.jpeg"));
	}
}
