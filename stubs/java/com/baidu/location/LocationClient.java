// Stand-in for Baidu's location SDK: the device's GPS fix is read from the file named by the system property
// baidu.location, a UTF-8 JSON object {"longitude":..,"latitude":..,"city":"..","addrStr":".."}.
// start() posts that fix (main looper) to every registered listener, and again every scan span (1000 ms or more, as
// the real SDK) until stop(), reading the file afresh each time; without the property or file nothing is delivered.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private int scanSpan;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		scanSpan = option.scanSpan;
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void unRegisterLocationListener(BDLocationListener listener) {
		listeners.remove(listener);
	}

	public void start() {
		handler.removeCallbacks(deliver);
		handler.post(deliver);
	}

	private final Runnable deliver = new Runnable() {
		@Override
		public void run() {
			if (scanSpan >= 1000) {
				handler.postDelayed(this, scanSpan);
			}
			BDLocation fix = readFix();
			if (fix == null) {
				return;
			}
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(fix);
			}
		}
	};

	public void stop() {
		handler.removeCallbacks(deliver);
	}

	private static BDLocation readFix() {
		String path = System.getProperty("baidu.location");
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		try {
			String text = new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
			return JSON.parseObject(text, BDLocation.class);
		} catch (Exception e) {
			return null;
		}
	}
}
