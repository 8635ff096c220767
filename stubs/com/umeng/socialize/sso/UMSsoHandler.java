// Stand-in for the Umeng share SDK's platform handlers: no platform is signed in to, so this does nothing.
package com.umeng.socialize.sso;

import android.content.Context;

public class UMSsoHandler {
	public UMSsoHandler(Context context, String appId, String appKey) {
	}

	public void addToSocialSDK() {
	}
}
