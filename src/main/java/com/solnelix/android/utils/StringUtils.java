/*
 * Turns a past time into a short relative label from the whole minutes elapsed: e.g. 90 minutes
 * gives "1小时前", 30 hours "1天前", and ten days or more the day part of DateUtil's string. Future
 * times give negative minutes and so "刚刚".
 */
package com.solnelix.android.utils;

import java.util.Date;

import android.content.Context;

public class StringUtils {

	/** "刚刚", "3分钟前", "2小时前", "5天前", or the date for older times. */
	public static String friendly_time(Context context, Date time) {
		if (time == null) {
			return "";
		}
		long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
		if (minutes < 1) {
			return "刚刚";
		} else if (minutes < 60) {
			return minutes + "分钟前";
		} else if (minutes < 24 * 60) {
			return minutes / 60 + "小时前";
		} else if (minutes < 10 * 24 * 60) {
			return minutes / (24 * 60) + "天前";
		}
		return DateUtil.dateToString(time).substring(0, 10);
	}
}
