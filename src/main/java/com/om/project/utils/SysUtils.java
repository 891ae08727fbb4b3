/*
 * Answers device questions from Android system APIs: whether an active network is connected, the
 * app's version name, and the build's model and OS release strings.
 */
package com.om.project.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

/**
 * <p>标题: 系统信息工具类</p>
 * 
 */
public class SysUtils {

	/**
	 * 网络是否连接
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and a missing active network both count as offline.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 应用版本名
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			LogUtils.e(e);
			// A failed package lookup yields an empty version name instead of an exception.
			return "";
		}
	}

	/**
	 * 手机型号
	 */
	public static String getDeviceModel() {
		return Build.MODEL;
	}

	/**
	 * 系统版本
	 */
	public static String getOSVersion() {
		return Build.VERSION.RELEASE;
	}
}
