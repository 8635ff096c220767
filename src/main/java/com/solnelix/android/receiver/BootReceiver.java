/*
 * Runs JPushInterface.init on every broadcast it gets, whatever the intent's action, so push
 * starts again.
 */
package com.solnelix.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		JPushInterface.init(context);
	}

}
