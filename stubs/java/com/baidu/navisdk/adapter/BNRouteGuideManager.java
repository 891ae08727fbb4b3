// Stand-in for Baidu's navigation SDK: the turn-by-turn guidance screen, here a TextView naming the start and end
// of the last planned route.
package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import java.util.List;

public class BNRouteGuideManager {
	public interface OnNavigationListener {
		void onNaviGuideEnd();
	}

	private static final BNRouteGuideManager INSTANCE = new BNRouteGuideManager();
	private OnNavigationListener listener;

	public static BNRouteGuideManager getInstance() {
		return INSTANCE;
	}

	/** The guidance view, or null when no route was planned. */
	public View onCreate(Activity activity, OnNavigationListener listener) {
		this.listener = listener;
		List<BNRoutePlanNode> nodes = BaiduNaviManager.getInstance().getLastRoutePlanNodes();
		if (nodes == null) {
			return null;
		}
		TextView view = new TextView(activity);
		view.setText(label(nodes.get(0)) + " -> " + label(nodes.get(nodes.size() - 1)));
		return view;
	}

	private static String label(BNRoutePlanNode node) {
		if (node.getName() != null && !node.getName().isEmpty()) {
			return node.getName();
		}
		return node.getLongitude() + "," + node.getLatitude();
	}

	public void onStart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
		listener = null;
	}

	/** Ends the guidance (the listener is told). */
	public void onBackPressed(boolean showExitDialog) {
		if (listener != null) {
			listener.onNaviGuideEnd();
		}
	}
}
