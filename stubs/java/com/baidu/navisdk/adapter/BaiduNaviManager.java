// Stand-in for Baidu's navigation SDK: there is no navigation engine; init always succeeds and planning a route
// keeps its nodes (see getLastRoutePlanNodes) and jumps straight to the navigator.
package com.baidu.navisdk.adapter;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class BaiduNaviManager {
	public interface NaviInitListener {
		void onAuthResult(int status, String msg);

		void initStart();

		void initSuccess();

		void initFailed();
	}

	public interface RoutePlanListener {
		void onJumpToNavigator();

		void onRoutePlanFailed();
	}

	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
	private static boolean inited;
	private List<BNRoutePlanNode> lastNodes;

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public static boolean isNaviInited() {
		return inited;
	}

	public void setNativeLibraryPath(String path) {
	}

	public void init(Activity activity, String sdcardPath, String appFolder, NaviInitListener listener, BNOuterTTSPlayerCallback tts) {
		if (listener != null) {
			listener.initStart();
			listener.onAuthResult(0, "ok");
		}
		inited = true;
		if (listener != null) {
			listener.initSuccess();
		}
	}

	public boolean launchNavigator(Activity activity, List<BNRoutePlanNode> nodes, int preference, boolean isGPSNav, RoutePlanListener listener) {
		if (nodes == null || nodes.size() < 2) {
			if (listener != null) {
				listener.onRoutePlanFailed();
			}
			return false;
		}
		lastNodes = new ArrayList<BNRoutePlanNode>(nodes);
		if (listener != null) {
			listener.onJumpToNavigator();
		}
		return true;
	}

	/** The nodes of the last planned route, or null. */
	public List<BNRoutePlanNode> getLastRoutePlanNodes() {
		return lastNodes;
	}

	public void uninit() {
		inited = false;
	}
}
