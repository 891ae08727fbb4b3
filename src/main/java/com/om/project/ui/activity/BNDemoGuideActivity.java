/*
 * Shows Baidu's turn-by-turn guide screen and forwards each lifecycle step and the back key to the
 * BNRouteGuideManager singleton. Start and resume reach the manager after super; pause, stop and
 * destroy reach it before super, so the manager's teardown runs ahead of the framework's.
 */
package com.om.project.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.om.project.utils.LogUtils;

/**
 * 导航界面,显示百度导航的诱导视图
 */
public class BNDemoGuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The manager may return no view; then no content view is set.
		View view = BNRouteGuideManager.getInstance().onCreate(this, null);
		if (view != null) {
			setContentView(view);
		}
		// The start node is only logged here; the guidance itself comes from the manager.
		BNRoutePlanNode node = (BNRoutePlanNode) getIntent().getSerializableExtra(MainActivity.ROUTE_PLAN_NODE);
		if (node != null) {
			LogUtils.i("导航起点: " + node.getLongitude() + "," + node.getLatitude());
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		BNRouteGuideManager.getInstance().onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		BNRouteGuideManager.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		BNRouteGuideManager.getInstance().onPause();
		super.onPause();
	}

	@Override
	protected void onStop() {
		BNRouteGuideManager.getInstance().onStop();
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		BNRouteGuideManager.getInstance().onDestroy();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		BNRouteGuideManager.getInstance().onBackPressed(false);
		super.onBackPressed();
	}
}
