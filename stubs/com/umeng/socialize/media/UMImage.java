// Stand-in for the Umeng share SDK's image (the system share chooser gets text only).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public UMImage(Context context, String url) {
	}
}
