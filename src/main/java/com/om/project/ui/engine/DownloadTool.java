/*
 * Downloads to the root of external storage, naming the file after the URL's last path segment.
 * Each RequestCallBack event becomes a Message on mhandler, whose handleMessage calls the matching
 * listener method. setOnDownloadListener must run before downloadApp. Until then, mhandler is a
 * plain Handler with no handleMessage override, so messages reach no listener. The handler is
 * created on the thread that calls setOnDownloadListener, and every listener callback runs there.
 */
package com.om.project.ui.engine;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.om.project.utils.LogUtils;

import java.io.File;

/**
 * Wraps HttpUtils.download and forwards start, progress, success and failure to one listener
 * through a Handler.
 */
public class DownloadTool {
	/**
	 * Distinct what codes; they are only compared for equality in the switch.
	 */
	protected static final int START = 1;
	protected static final int SUCCESS = 4;
	protected static final int DOWNING = 2;
	protected static final int DOWNLOAD_FAIL = 8;

	private OnDownloadListener listener;

	HttpUtils httpUtils = new HttpUtils();

	private Handler mhandler = new Handler();

	public void setOnDownloadListener(OnDownloadListener listener) {

		this.listener = listener;
		// Replaces the default handler, so messages sent before this point are not dispatched to
		// the listener.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case DOWNLOAD_FAIL:
					if (listener != null) {
						listener.onDownloadFail();
					}
					break;

				case START:
					if (listener != null) {
						listener.startDowanload();
					} else {
						LogUtils.i("nullnull");
					}
					break;
				case DOWNING:
					if (listener != null) {
						listener.downloadPercent((Integer) (msg.obj));
					}
					break;
				case SUCCESS:
					if (listener != null) {
						listener.onDownloadSuccess((File) msg.obj);
					}
					break;

				default:
					break;
				}
			}
		};
	}

	public void downloadApp(String url) {
		LogUtils.i("url=" + url);
		httpUtils.download(url, new File(Environment.getExternalStorageDirectory(), getFileNameFromUrl(url)).getPath(), true,
				new RequestCallBack<File>() {
					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						super.onLoading(total, current, isUploading);
						// Example: total 2,000,000 and current 500,000 give 25. A total of 0 or
						// less gives 0 instead of dividing by zero. The product is computed in
						// long, so large files do not overflow.
						int percent = total > 0 ? (int) (current * 100 / total) : 0;
						Message msg = Message.obtain(mhandler, DOWNING,
								percent);
						mhandler.sendMessage(msg);
						LogUtils.i("isUploading" + percent);
					}

					@Override
					public void onStart() {
						super.onStart();
						mhandler.sendEmptyMessage(START);
						LogUtils.i("start");
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						LogUtils.i("success");
						File file = responseInfo.result;
						Message message = Message.obtain(mhandler, SUCCESS,
								file);
						// Sent to the mhandler captured when the message was obtained.
						message.sendToTarget();

					}

					@Override
					public void onFailure(HttpException exception, String error) {
						LogUtils.i("失败");
						// The exception and error text are only logged as a fixed string; the
						// listener gets no details.
						mhandler.sendEmptyMessage(DOWNLOAD_FAIL);
					}
				});
	}

	/**
	 * 根据Url获取文件名
	 */
	private static String getFileNameFromUrl(String url) {
		return url.substring(url.lastIndexOf("/") + 1);
	}

	/**
	 * Implemented by the caller to receive the relayed events on the handler's thread.
	 */
	public interface OnDownloadListener {
		public void startDowanload();

		public void onDownloadSuccess(File file);

		public void onDownloadFail();

		void downloadPercent(int percent);
	}
}
