/*
 * Downloads a URL into a given directory on a background thread and reports the result to a
 * listener through a Handler. download creates the Handler on the calling thread and then starts a
 * Thread. The thread calls send for the HTTP GET, then writeToLocal to stream the body into a file
 * named after the URL's last path segment. It posts RESULT with that file, or DOWNLOAD_FAIL on any
 * exception, so listener callbacks run on the thread that called download.
 */
package com.om.project.ui.engine;

import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

public class DownloadManager {
	/**
	 * Message what codes that handleMessage switches on.
	 */
	protected static final int RESULT = 0;
	protected static final int DOWNLOAD_FAIL = 1;

	public static void download(final String url, final File path,
			final OnDownloadListener listener) {

		// Built here so it binds to the caller's Looper; the calling thread must have one.
		final Handler mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case RESULT:
					if (listener != null) {
						listener.onDownloadSuccess((File) msg.obj);
					}
					break;
				case DOWNLOAD_FAIL:
					if (listener != null) {
						listener.onDownloadFail();
					}
					break;
				}
			}
		};
		new Thread() {
			public void run() {
				try {
					HttpEntity entity = send(url);
					InputStream inputStream = entity.getContent();
					File file = writeToLocal(inputStream, path, url);
					Message msg = Message.obtain(mhandler, RESULT, file);
					msg.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
					mhandler.sendEmptyMessage(DOWNLOAD_FAIL);
				}
			};
		}.start();
	}

	public static HttpEntity send(String url) throws ClientProtocolException,
			IOException {
		HttpClient client = new DefaultHttpClient();
		HttpGet http = new HttpGet(url);
		// Sets a 3000 ms connection timeout only; no read timeout is set here.
		http.getParams().setParameter(
				CoreConnectionPNames.CONNECTION_TIMEOUT, 3000);
		HttpResponse execute = client.execute(http);
		int statusCode = execute.getStatusLine().getStatusCode();
		if (statusCode == 200) {
			HttpEntity entity = execute.getEntity();
			return entity;
		}
		return null;
	}

	protected static File writeToLocal(InputStream inputStream, File path,
			String url) throws IOException {
		// An existing file with the same name in the directory is overwritten.
		File file = new File(path, getFileNameFromUrl(url));
		FileOutputStream fos = new FileOutputStream(file);
		try {
			byte[] data = new byte[1024];
			int len = -1;
			// A read may return fewer than 1024 bytes, so only len bytes are written each time.
			while ((len = inputStream.read(data)) != -1) {
				fos.write(data, 0, len);
			}
		} finally {
			fos.close();
			inputStream.close();
		}
		return file;
	}

	/**
	 * 根据Url获取文件名
	 */
	private static String getFileNameFromUrl(String url) {
		// Example: "a/b/app.apk" gives "app.apk"; a string with no slash gives itself, because -1
		// + 1 is 0.
		return url.substring(url.lastIndexOf("/") + 1);
	}

	public interface OnDownloadListener {
		public void onDownloadSuccess(File file);

		public void onDownloadFail();
	}
}
