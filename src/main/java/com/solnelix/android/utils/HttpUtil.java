/*
 * Extends AQuery so that requests sent through ajax(callback) carry the signed-in user's id, and
 * so that the four-argument ajax never passes a null callback on.
 */
package com.solnelix.android.utils;

import java.util.Map;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.solnelix.android.Config;

/** AQuery that also sends the signed-in user as "me". */
public class HttpUtil extends AQuery {

	public HttpUtil(Context context) {
		super(context);
	}

	/** Posts params as a form; a null callback sends the request without handling the reply. */
	@Override
	public <K> AQuery ajax(String url, Map<String, ?> params, Class<K> type,
			AjaxCallback<K> callback) {
		return super.ajax(url, params, type,
				callback == null ? new AjaxCallback<K>() : callback);
	}

	/**
	 * Reads the user id from Config on every call, so a sign-in or sign-out takes effect on the
	 * next request; with no user stored the request goes out without "me".
	 */
	@Override
	public <K> AQuery ajax(AjaxCallback<K> callback) {
		String me = Config.getAppConfig(getContext()).getUserId();
		if (me != null) {
			callback.param("me", me);
		}
		return super.ajax(callback);
	}
}
