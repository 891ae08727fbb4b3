/*
 * Turns a spoken city and place name into coordinates with Baidu's geocoder, then asks for
 * navigation by broadcasting MESSAGE_NAVI with the longitude as "sx" and the latitude as "sy".
 * SearchButtonProcess may run before or after the view exists: the place name is kept in poi and
 * shown either way. One GeoCoder is made on the first search, reused after that, and destroyed
 * with the fragment.
 */
package com.om.project.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.om.project.constant.IntentActionCon;
import com.om.project.utils.LogUtils;

/**
 * @Description 语音导航: 按城市和地点名找到地点 (地理编码), 然后导航过去
 * @Package com.om.project.ui.fragment
 * @Fullname com.om.project.ui.fragment.VoiceNaviFragment
 */
public class VoiceNaviFragment extends BaseFragment {

	/**
	 * Created lazily on the first search; it is null again after onDestroy, so a later search
	 * would make a new one.
	 */
	private GeoCoder mSearch;
	// 回调可能晚于页面退出, 提示和广播用应用的Context
	private Context appContext;
	private TextView tv_state;
	private String poi;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		appContext = context.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 只有一行状态文字, 不需要布局文件
		tv_state = new TextView(getActivity());
		tv_state.setGravity(Gravity.CENTER);
		// Shows the place already requested when SearchButtonProcess ran before the view was
		// built.
		tv_state.setText(poi == null ? "正在查找" : "正在查找: " + poi);
		return tv_state;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that late geocode callbacks skip the text instead of touching a destroyed
		// view.
		tv_state = null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 退出时释放检索
		if (mSearch != null) {
			mSearch.destroy();
			mSearch = null;
		}
	}

	/**
	 * 根据地址规划路径: 在city中查找poi, 找到后导航
	 * @param city : 城市名字
	 * @param poi : 兴趣点名字
	 */
	public void SearchButtonProcess(String city, final String poi) {
		// Stored on the fragment so the result callback, which is made only once, reads the latest
		// name and not the one from the first call.
		this.poi = poi;
		LogUtils.i("geocode " + city + " " + poi);
		if (tv_state != null) {
			tv_state.setText("正在查找: " + poi);
		}
		if (mSearch == null) {
			mSearch = GeoCoder.newInstance();
			mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

				// 地理编码结果
				@Override
				public void onGetGeoCodeResult(GeoCodeResult result) {
					// A null result, any error code, or a result without coordinates all count as
					// not found.
					if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR
							|| result.getLocation() == null) {
						showText("未找到该地点");
						return;
					}
					LatLng location = result.getLocation();
					LogUtils.i("sx=" + location.longitude + ",sy=" + location.latitude);
					if (tv_state != null) {
						tv_state.setText("正在导航到: " + VoiceNaviFragment.this.poi);
					}
					// 与首页回家一样: 经度sx, 纬度sy
					Intent intent = new Intent();
					intent.setAction(IntentActionCon.MESSAGE_NAVI);
					intent.putExtra("sx", location.longitude);
					intent.putExtra("sy", location.latitude);
					// When the fragment is detached, context() falls back to the application
					// context, so the broadcast still goes out.
					context().sendBroadcast(intent);
				}

				// 反地理编码结果 (不用)
				@Override
				public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				}
			});
		}
		mSearch.geocode(new GeoCodeOption().city(city).address(poi));
	}

	private Context context() {
		// Prefers the activity; appContext, set in onAttach, covers callbacks that arrive after
		// detaching.
		return getActivity() != null ? getActivity() : appContext;
	}

	private void showText(String msg) {
		if (tv_state != null) {
			tv_state.setText(msg);
		}
		Context context = context();
		// Null only if the fragment was never attached.
		if (context != null) {
			Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
		}
	}
}
