// Stand-in for the Qiniu upload SDK: uploads a file to the upload endpoint of the app's server
// (RestApi.HOST) instead of Qiniu's storage.
package com.qiniu.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.qiniu.auth.JSONObjectRet;
import com.qiniu.utils.QiniuException;
import com.solnelix.android.net.RestApi;

public class IO {
	/** No key: the server picks one. */
	public static final String UNDEFINED_KEY = null;

	/**
	 * Posts the Uri's bytes with the token off the main thread, then calls ret on the main thread:
	 * onSuccess with the server's JSON answer, or onFailure.
	 */
	public static void putFile(final Context context, final String token, final String key, final Uri uri,
			PutExtra extra, final JSONObjectRet ret) {
		// extra is never read here, while in the Qiniu SDK it carries the upload's custom params
		// and mime type.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				try {
					byte[] data = read(context.getContentResolver().openInputStream(uri));
					String url = RestApi.HOST + "hongjiu/upload?token="
							+ URLEncoder.encode(token, "UTF-8") + (key == null ? "" : "&key=" + URLEncoder.encode(key, "UTF-8"));
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/octet-stream");
					conn.setFixedLengthStreamingMode(data.length);
					OutputStream out = conn.getOutputStream();
					out.write(data);
					out.close();
					int code = conn.getResponseCode();
					InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
					String body = in == null ? "" : new String(read(in), "UTF-8");
					conn.disconnect();
					if (code != HttpURLConnection.HTTP_OK)
						throw new QiniuException(code, body);
					final JSONObject resp = new JSONObject(body);
					main.post(new Runnable() {
						public void run() {
							ret.onSuccess(resp);
						}
					});
				} catch (Exception e) {
					final QiniuException ex = e instanceof QiniuException ? (QiniuException) e
							: new QiniuException(-1, e.toString());
					main.post(new Runnable() {
						public void run() {
							ret.onFailure(ex);
						}
					});
				}
			}
		}).start();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) != -1;)
			buf.write(b, 0, n);
		in.close();
		return buf.toByteArray();
	}
}
