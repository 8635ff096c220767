package com.solnelix.android.utils;

import java.util.Map;

import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;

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
}
