// Stand-in for iFlytek's com.iflytek.cloud.SpeechUnderstander (microphone + speech cloud).
// No recording: a session answers with the UTF-8 text of the file named by system property
// "iflytek.understand", or with onError(ERROR_NO_MATCH) when there is no such property or file.
// All callbacks are posted on the main looper.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class SpeechUnderstander {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, String> params = new HashMap<String, String>();
	private boolean understanding;

	private SpeechUnderstander() {
	}

	public static SpeechUnderstander createUnderstander(Context context, final InitListener listener) {
		if (listener != null) {
			// own handler, so that cancel() of a session never drops it
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					listener.onInit(ErrorCode.SUCCESS);
				}
			});
		}
		return new SpeechUnderstander();
	}

	public boolean setParameter(String key, String value) {
		params.put(key, value);
		return true;
	}

	public boolean isUnderstanding() {
		return understanding;
	}

	public int startUnderstanding(final SpeechUnderstanderListener listener) {
		cancel();
		understanding = true;
		final String text = readAnswer();
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onBeginOfSpeech();
			}
		});
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onEndOfSpeech();
			}
		});
		handler.post(new Runnable() {
			@Override
			public void run() {
				understanding = false;
				if (text != null) {
					listener.onResult(new UnderstanderResult(text));
				} else {
					listener.onError(new SpeechError(ErrorCode.ERROR_NO_MATCH, "没有匹配的结果"));
				}
			}
		});
		return ErrorCode.SUCCESS;
	}

	// Stops listening; the pending answer is still delivered.
	public void stopUnderstanding() {
	}

	// Drops the session: no further callbacks.
	public void cancel() {
		handler.removeCallbacksAndMessages(null);
		understanding = false;
	}

	public boolean destroy() {
		cancel();
		return true;
	}

	private static String readAnswer() {
		String path = System.getProperty("iflytek.understand");
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(path);
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				return new String(out.toByteArray(), "UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
