// Stand-in for the Qiniu upload SDK's upload callback.
package com.qiniu.auth;

import org.json.JSONObject;

import com.qiniu.utils.QiniuException;

public abstract class JSONObjectRet {
	/** The upload server's JSON answer; the stored key is in "hash". */
	public abstract void onSuccess(JSONObject resp);

	public abstract void onFailure(QiniuException ex);
}
