// Stand-in for xUtils 2 (not served by any registry): the error passed to
// RequestCallBack.onFailure (a non-2xx status or an I/O failure).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(int statusCode, String msg) {
		super("HTTP " + statusCode + (msg == null ? "" : " " + msg));
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
