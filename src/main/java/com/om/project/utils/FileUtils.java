/*
 * Returns the app's download folder path ending in "/", under external app storage or, when that
 * is unavailable, internal files, and creates the folder if missing.
 */
package com.om.project.utils;

import android.content.Context;

import java.io.File;

/**
 * <p>标题: 文件工具类</p>
 * 
 */
public class FileUtils {

	/**
	 * 应用的下载目录, 以 "/" 结尾
	 */
	public static String getDir(Context context) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		File dir = new File(base, "download");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath() + "/";
	}
}
