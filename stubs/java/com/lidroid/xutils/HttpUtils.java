// Stand-in for xUtils 2 (not served by any registry): sends form requests and
// downloads files with HttpURLConnection on a worker thread, reporting to a
// RequestCallBack on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	private static final int PROGRESS_STEP = 64 * 1024;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int connectTimeout = 15000;
	private int readTimeout = 15000;

	/** Sets both the connect and the read timeout, in milliseconds. */
	public void configTimeout(int timeout) {
		connectTimeout = timeout;
		readTimeout = timeout;
	}

	/** Sets the read timeout, in milliseconds. */
	public void configSoTimeout(int timeout) {
		readTimeout = timeout;
	}

	/**
	 * POST sends params as a UTF-8 form body; GET sends them as the query string.
	 * onSuccess gets the body as a UTF-8 String for a 2xx status, otherwise onFailure is called.
	 */
	public void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<String> callback) {
		postStart(callback);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					String form = params == null ? "" : params.toFormEncoded();
					String target = url;
					if (method == HttpMethod.GET && form.length() > 0) {
						target += (url.indexOf('?') < 0 ? "?" : "&") + form;
					}
					conn = open(target);
					conn.setRequestMethod(method.name());
					if (method == HttpMethod.POST) {
						byte[] body = form.getBytes("UTF-8");
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type",
								"application/x-www-form-urlencoded; charset=UTF-8");
						conn.setFixedLengthStreamingMode(body.length);
						OutputStream out = conn.getOutputStream();
						try {
							out.write(body);
						} finally {
							out.close();
						}
					}
					if (!checkStatus(conn, callback)) {
						return;
					}
					InputStream in = conn.getInputStream();
					ByteArrayOutputStream bytes = new ByteArrayOutputStream();
					try {
						copy(in, bytes, -1, null);
					} finally {
						in.close();
					}
					postSuccess(callback, bytes.toString("UTF-8"));
				} catch (IOException e) {
					postFailure(callback, new HttpException(e));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Downloads url into the file target (parent directories are created) and reports
	 * progress through onLoading. autoResume is ignored: the file is always fetched whole.
	 */
	public void download(final String url, final String target, boolean autoResume,
			final RequestCallBack<File> callback) {
		postStart(callback);
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = open(url);
					if (!checkStatus(conn, callback)) {
						return;
					}
					File file = new File(target);
					File parent = file.getAbsoluteFile().getParentFile();
					if (parent != null) {
						parent.mkdirs();
					}
					InputStream in = conn.getInputStream();
					try {
						OutputStream out = new FileOutputStream(file);
						try {
							copy(in, out, conn.getContentLength(), callback);
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
					postSuccess(callback, file);
				} catch (IOException e) {
					postFailure(callback, new HttpException(e));
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	private HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(connectTimeout);
		conn.setReadTimeout(readTimeout);
		return conn;
	}

	/** Returns true for a 2xx status; otherwise posts onFailure and returns false. */
	private boolean checkStatus(HttpURLConnection conn, RequestCallBack<?> callback) throws IOException {
		int code = conn.getResponseCode();
		if (code >= 200 && code < 300) {
			return true;
		}
		postFailure(callback, new HttpException(code, conn.getResponseMessage()));
		return false;
	}

	/** Copies in to out; with a callback, posts onLoading every PROGRESS_STEP bytes and at the end. */
	private void copy(InputStream in, OutputStream out, long total, RequestCallBack<?> callback)
			throws IOException {
		byte[] buffer = new byte[8192];
		long current = 0;
		long lastReported = 0;
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
			current += n;
			if (callback != null && current - lastReported >= PROGRESS_STEP) {
				postLoading(callback, total, current);
				lastReported = current;
			}
		}
		if (callback != null && current > lastReported) {
			postLoading(callback, total, current);
		}
	}

	private void postStart(final RequestCallBack<?> callback) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart();
			}
		});
	}

	private void postLoading(final RequestCallBack<?> callback, final long total, final long current) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onLoading(total, current, false);
			}
		});
	}

	private <T> void postSuccess(final RequestCallBack<T> callback, T result) {
		final ResponseInfo<T> info = new ResponseInfo<T>(result);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(info);
			}
		});
	}

	private void postFailure(final RequestCallBack<?> callback, final HttpException error) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(error, error.getMessage());
			}
		});
	}
}
