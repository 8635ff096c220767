/*
 * Uploads the content behind a Uri to Qiniu in two asynchronous steps. First it fetches an upload
 * token from the app's "getQiniuToken" REST endpoint through AQuery, then it hands that token to
 * Qiniu's IO.putFile. The caller's JSONObjectRet gets either the upload result or a failure.
 */
package com.solnelix.android.qiniu;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.solnelix.android.entity.StringResult;
import com.solnelix.android.net.RestApi;
import com.qiniu.auth.JSONObjectRet;
import com.qiniu.io.IO;
import com.qiniu.io.PutExtra;
import com.qiniu.utils.QiniuException;

public class Qiniu{

	public static void doUpload(final Context context ,final Uri uri,final JSONObjectRet back){
		new AQuery(context).ajax(RestApi.getUrl("getQiniuToken"),String.class,new AjaxCallback<String>(){
			
			@Override
			public void callback(String url, String object, AjaxStatus status) {
				super.callback(url, object, status);
				// With no response body there is no token, so the upload never starts; the caller
				// still gets onFailure, carrying the HTTP status code, after a short toast.
				if(url==null || object==null){
					Toast.makeText(context, "upload faild", Toast.LENGTH_SHORT).show();
					back.onFailure(new QiniuException(status.getCode(), "upload faild"));
					return;
				}
					// The token comes from the results field of the server's StringResult JSON
					// wrapper.
					String uptoken=JSONObject.parseObject(object, StringResult.class).getResults();
					String key= IO.UNDEFINED_KEY;
					IO.putFile(context, uptoken, key,uri, new PutExtra(), back);
			}
			
		});
		
	}
}
