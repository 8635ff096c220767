// Stand-in for the Umeng share SDK's QQ handler (does nothing).
package com.umeng.socialize.sso;

import android.content.Context;

public class UMQQSsoHandler extends UMSsoHandler {
	public UMQQSsoHandler(Context context, String appId, String appKey) {
		super(context, appId, appKey);
	}
}
