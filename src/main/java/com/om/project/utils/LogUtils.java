/*
 * Writes info, debug and error logs under one tag; String.valueOf logs a null message as "null"
 * instead of failing.
 */
package com.om.project.utils;

import android.util.Log;

/**
 * <p>标题: 日志工具类</p>
 * 
 */
public class LogUtils {

	// 日志标签
	private static final String TAG = "OM";

	public static void i(String msg) {
		Log.i(TAG, String.valueOf(msg));
	}

	public static void d(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}

	public static void e(Throwable tr) {
		Log.e(TAG, String.valueOf(tr), tr);
	}
}
