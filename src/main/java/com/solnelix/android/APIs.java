package com.solnelix.android;

import java.io.File;

import android.app.Activity;
import android.net.Uri;

import com.soundcloud.android.crop.Crop;

public class APIs {

	/**
	 * Crops src to a square of at most w by h into getCacheDir()/cropped. The result comes back
	 * to the activity with request code 6709 (Crop.REQUEST_CROP).
	 */
	public static void caiJian(Activity activity, Uri src, int w, int h, int x) {
		Uri out = Uri.fromFile(new File(activity.getCacheDir(), "cropped"));
		Crop.of(src, out).asSquare().withMaxSize(w, h).start(activity);
	}
}
