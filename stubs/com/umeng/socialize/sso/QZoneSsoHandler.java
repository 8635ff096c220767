// Stand-in for the Umeng share SDK's QZone handler (does nothing).
package com.umeng.socialize.sso;

import android.content.Context;

public class QZoneSsoHandler extends UMSsoHandler {
	public QZoneSsoHandler(Context context, String appId, String appKey) {
		super(context, appId, appKey);
	}
}
