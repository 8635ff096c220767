package com.solnelix.android.service.tong;

import com.solnelix.android.entity.Result;
import com.solnelix.android.entity.StringResult;

public interface IServiceFinished<T> {

	public void onSuccess(T object);

	/** The server answered success false; results holds its code. */
	public void onNotSuccess(StringResult result);

	/** No answer or an unreadable one; the message tells why. */
	public void onFailed(Result result);
}
