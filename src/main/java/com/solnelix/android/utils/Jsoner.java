/*
 * Wraps fastjson's parseObject so that any runtime failure of the parse comes back to the caller
 * as null instead of an exception.
 */
package com.solnelix.android.utils;

import com.alibaba.fastjson.JSON;

public class Jsoner {

	/** Parses json as clazz; null when json is null or not that JSON. */
	public static <T> T parseObjectAgency(String json, Class<T> clazz) {
		try {
			return JSON.parseObject(json, clazz);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
