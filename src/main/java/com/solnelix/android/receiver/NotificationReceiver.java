/*
 * Handles JPush broadcasts by action. A new registration id is saved to the server as the user's
 * openid, after a device-id auto-login if no user is stored yet. Custom messages from logged-in
 * users may post a local notification. Opened notifications and rich-push callbacks start
 * MainDrawer with the push extras attached. Every step reads and writes the shared user held by
 * Config.getAppConfig(context).
 */
package com.solnelix.android.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.cherrytechs.hongjiu.R;
import com.solnelix.android.Config;
import com.solnelix.android.entity.CustomIntent;
import com.solnelix.android.entity.UserResult;
import com.solnelix.android.service.tong.AppService;
import com.solnelix.android.service.tong.ServiceFinished;
import com.solnelix.android.ui.MainDrawer;
import com.solnelix.android.utils.AndroidUtil;
import com.solnelix.android.utils.Loger;

public class NotificationReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	@Override
	public void onReceive(final Context context, Intent intent) {

		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			final String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			// The server is only called when the registration id differs from the stored openid.
			// The user returned by the server then replaces the cached one, so the next broadcast
			// with the same id does nothing.
			if(Config.getAppConfig(context).getUser()!=null){
				if(!regId.equals(Config.getAppConfig(context).getUser().getOpenid())){
					AppService.getInstance(context).updateOpenId(Config.getAppConfig(context).getUserId(), regId,new ServiceFinished<UserResult>(){
						@Override
						public void onSuccess(UserResult object) {
							super.onSuccess(object);
							Config.getAppConfig(context).setUser(object.getResults());
						}
					});
				}
			}else{
				// With no user cached, the openid update has to wait for the auto-login callback,
				// because updateOpenId needs the user id that only exists after login.
				final String uuid=AndroidUtil.getDeviceId(context);
				
				//如果用户是空的，那么需要进行一次自动登录，然后再执行打开的行为
				AppService.getInstance(context).autoRegisterOrLoginFromDeviceId(uuid, new ServiceFinished<UserResult>(){
					@Override
					public void onSuccess(UserResult object) {
						super.onSuccess(object);
						// This reads the user again through Config, which by now should hold the
						// user from auto-login. It does not use the callback's argument.
						if(!regId.equals(Config.getAppConfig(context).getUser().getOpenid())){
							AppService.getInstance(context).updateOpenId(Config.getAppConfig(context).getUserId(), regId,new ServiceFinished<UserResult>(){
								@Override
								public void onSuccess(UserResult object) {
									super.onSuccess(object);
									Config.getAppConfig(context).setUser(object.getResults());
								}
							});
						}
					}
				}, context);
				
			}

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

			// Custom messages are dropped unless a user with a non-null id is stored.
			if(Config.getAppConfig(context).getUser()!=null && Config.getAppConfig(context).getUser().getId()!=null){
				processCustomMessage(context, bundle);
			}
		
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// Tells JPush that this message id was opened before the app is brought forward.
			JPushInterface.reportNotificationOpened(context, bundle.getString( JPushInterface.EXTRA_MSG_ID));
			//打开自定义的Activity
			Intent i = new Intent(context, MainDrawer.class);
			i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			i.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			// A BroadcastReceiver's context is not an Activity, so starting an activity from it
			// needs FLAG_ACTIVITY_NEW_TASK.
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// All push extras are passed on so MainDrawer can read the message payload.
			i.putExtras(bundle);
			context.startActivity(i);
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Intent i = new Intent(context, MainDrawer.class);
			i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			i.addFlags(Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtras(bundle);
			context.startActivity(i);
		}
	}

	// 打印所有的 intent extra 数据
	private static String printBundle(Bundle bundle) {
		// Builds a readable dump of every extra, one "key, value" line each. The notification id
		// is read with getInt because JPush stores it as an int, and every other key is read as a
		// string.
		StringBuilder sb = new StringBuilder();
		for (String key : bundle.keySet()) {
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}
	
	
	private void processCustomMessage(Context context, Bundle bundle) {
		// Reads the JSON in EXTRA_EXTRA into a CustomIntent and acts on its action string. Only
		// ACTION_MYPOST_COMMENT posts a notification. ACTION_LETTER and ACTION_CHAT are passed
		// over, and every other action does nothing here.
		Bitmap bm=BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
		Loger.i(bundle.getString(JPushInterface.EXTRA_EXTRA));
		CustomIntent intent=JSON.parseObject(bundle.getString(JPushInterface.EXTRA_EXTRA), CustomIntent.class);
		// A message without a payload or an action asks for nothing.
		if (intent == null || intent.getAction() == null)
			return;
		if(!intent.getAction().equals("ACTION_LETTER") && !intent.getAction().equals("ACTION_CHAT" ) ){
			if(intent.getAction().equals("ACTION_MYPOST_COMMENT")){
				NotificationCompat.Builder mBuilder =
				        new NotificationCompat.Builder(context)
				        .setSmallIcon(R.drawable.ic_launcher)
				        .setContentTitle("有新的订单")
				        .setContentText(intent.getBundle().get("content").toString()).setLargeIcon(bm);
				// Plays the app's own raw "notify" sound through an android.resource Uri built
				// from the package name.
				mBuilder.setSound(Uri.parse("android.resource://"+context.getPackageName()+"/"+R.raw.notify));
				Intent resultIntent = new Intent(context, MainDrawer.class);
				// Request code 0 with FLAG_UPDATE_CURRENT means every post reuses one
				// PendingIntent, updated in place, that opens MainDrawer.
				PendingIntent resultPendingIntent =
				    PendingIntent.getActivity(
				    context,
				    0,
				    resultIntent,
				    PendingIntent.FLAG_UPDATE_CURRENT
				);
				mBuilder.setContentIntent(resultPendingIntent);
				// A fixed id makes each new order notification replace the one before it instead
				// of stacking up.
				int mNotificationId = 2;
				NotificationManager mNotifyMgr = 
				        (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
				Notification mNotification =mBuilder.build();
				// FLAG_AUTO_CANCEL clears the notification when the user taps it.
				mNotification.flags=Notification.FLAG_AUTO_CANCEL;
				mNotifyMgr.notify(mNotificationId, mNotification);
			}else if(!intent.getAction().equals("ACTION_FOLLOW_POST") && !intent.getAction().equals("ACTION_CHAT_CLOSE")){
			}
		}
	}
	

}
