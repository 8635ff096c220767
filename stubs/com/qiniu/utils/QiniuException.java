// Stand-in for the Qiniu upload SDK's upload error: the HTTP status (-1 when no answer came) and a reason.
package com.qiniu.utils;

public class QiniuException extends Exception {
	private static final long serialVersionUID = 1L;
	public final int code;

	public QiniuException(int code, String reason) {
		super(reason);
		this.code = code;
	}
}
