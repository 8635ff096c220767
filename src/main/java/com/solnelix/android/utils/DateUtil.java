/*
 * Formats a date as "yyyy-MM-dd HH:mm", which is 16 characters whose first 10 are the day, and
 * null as an empty string.
 */
package com.solnelix.android.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtil {

	public static String dateToString(Date date) {
		return date == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm",
				Locale.CHINA).format(date);
	}
}
