/*
 * Keeps the latest location fix in a shared public field, along with one listener; registering a
 * listener while a fix is stored replays that fix at once, passing longitude as x and latitude as
 * y, then the full fix.
 */
package com.om.project.application;

import android.app.Application;

import com.baidu.location.BDLocation;

/**
 * <p>标题: 应用程序类</p>
 * 
 * 保存最近一次的定位结果, 供各页面使用.
 */
public class BaseApplication extends Application {

	// 最近一次定位结果 (MainActivity 定位成功后写入)
	public BDLocation location;

	private SetXYListener setXYListener;

	/**
	 * 定位信息监听
	 */
	public interface SetXYListener {

		void setXY(double x, double y, String str);

		void setLocation(BDLocation location);
	}

	/**
	 * 设置定位监听, 已有定位结果时立即回调
	 */
	public void setSetXYListener(SetXYListener setXYListener) {
		this.setXYListener = setXYListener;
		if (setXYListener != null && location != null) {
			setXYListener.setXY(location.getLongitude(), location.getLatitude(),
					location.getAddrStr());
			setXYListener.setLocation(location);
		}
	}
}
