/*
 * Shows one progress dialog per instance, created on first start and then reused:
 * startProgressDialog updates the message and shows it only if hidden, and stopProgressDialog
 * dismisses it only if showing. A failed dismissal is logged rather than thrown.
 */
package com.om.project.ui.widget;

import android.app.ProgressDialog;
import android.content.Context;

import com.om.project.utils.LogUtils;

/**
 * <p>标题: 进度对话框工具类</p>
 * 
 */
public class PdTools {

	private Context context;

	private ProgressDialog progressDialog;

	public PdTools(Context context) {
		this.context = context;
	}

	/**
	 * 显示进度对话框
	 * @param msg : 提示文字
	 */
	public void startProgressDialog(String msg) {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(context);
			progressDialog.setCanceledOnTouchOutside(false);
		}
		progressDialog.setMessage(msg);
		if (!progressDialog.isShowing()) {
			progressDialog.show();
		}
	}

	/**
	 * 关闭进度对话框
	 */
	public void stopProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				// 页面已关闭时忽略
				LogUtils.e(e);
			}
		}
	}
}
