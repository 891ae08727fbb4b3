/*
 * Reads and writes booleans and strings in the private "config" preferences file. Each write opens
 * its own editor and commits synchronously, so the value is stored when the call returns.
 */
package com.om.project.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * <p>标题: SharedPreferences 配置工具类</p>
 * 
 */
public class SPUtils {

	// 配置文件名
	public static final String SP_NAME = "config";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 保存布尔值
	 */
	public static void writeSp(Context context, String key, boolean value) {
		getSp(context).edit().putBoolean(key, value).commit();
	}

	/**
	 * 保存字符串
	 */
	public static void writeSp(Context context, String key, String value) {
		getSp(context).edit().putString(key, value).commit();
	}

	/**
	 * 读取布尔值
	 */
	public static boolean readSp(Context context, String key, boolean defValue) {
		return getSp(context).getBoolean(key, defValue);
	}

	/**
	 * 读取字符串
	 */
	public static String readSp(Context context, String key, String defValue) {
		return getSp(context).getString(key, defValue);
	}

	/**
	 * 读取字符串, 没有时返回 ""
	 */
	public static String readSp(Context context, String key) {
		// A missing key reads as an empty string, never null, so callers can compare it without a
		// null check.
		return readSp(context, key, "");
	}
}
