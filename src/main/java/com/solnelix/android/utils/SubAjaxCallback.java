/*
 * AjaxCallback that, after AQuery's own handling, treats a null result as a failure: it builds a
 * Result carrying the status error, or the status message when there is no error, and passes it to
 * onFailed. onFailed shows a short toast, the timeout text when the message contains "timed out"
 * and the generic failure text otherwise; with a null context it shows nothing. Subclasses can
 * override onFailed to react differently.
 */
package com.solnelix.android.utils;

import android.content.Context;
import android.widget.Toast;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.cherrytechs.hongjiu.R;
import com.solnelix.android.entity.Result;

public class SubAjaxCallback<T> extends AjaxCallback<T> {
	private Context context;

	public SubAjaxCallback(Context context) {
		this.context = context;
	}

	@Override
	public void callback(String url, T object, AjaxStatus status) {
		super.callback(url, object, status);
		if (object == null) {
			Result result = new Result();
			result.setMessage(status.getError() != null ? status.getError()
					: status.getMessage());
			onFailed(result);
		}
	}

	public void onFailed(Result result) {
		if (context != null) {
			String message = result.getMessage();
			Toast.makeText(
					context,
					message != null && message.contains("timed out") ? R.string.timeout
							: R.string.e_failed_fetch_operation,
					Toast.LENGTH_SHORT).show();
		}
	}
}
