// Stand-in for the Umeng share SDK's WeChat handler (does nothing).
package com.umeng.socialize.weixin.controller;

import android.content.Context;

import com.umeng.socialize.sso.UMSsoHandler;

public class UMWXHandler extends UMSsoHandler {
	public UMWXHandler(Context context, String appId, String appSecret) {
		super(context, appId, appSecret);
	}

	/**
	 * Ignored here, while in Umeng it turns this handler into the WeChat Moments one.
	 */
	public void setToCircle(boolean toCircle) {
	}
}
