/*
 * Implements BaseApplication.SetXYListener with empty callbacks and sets no layout, so coordinates
 * and location updates delivered to it are ignored.
 */
package com.om.project.ui.activity;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.om.project.application.BaseApplication;

public class TestActivity extends Activity implements BaseApplication.SetXYListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void setXY(double x, double y, String str) {
		
	}

	@Override
	public void setLocation(BDLocation location) {
	
	}
}
