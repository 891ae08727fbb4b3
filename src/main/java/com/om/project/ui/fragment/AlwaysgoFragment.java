/*
 * Manages the user's saved home, company and frequently visited addresses. Each onResume fires
 * three independent POSTs through loadData, for types 0, 1 and 2. Type 0 sets the home button text
 * and stores its coordinates as homex/homey in shared preferences. Type 1 does the same for the
 * company with comx/comy, and type 2 attaches an AlwaysAdapter to the list. The add row and the
 * two buttons open AlwaysGoSetActivity with the type as a string. Returning from that activity
 * resumes this fragment, which reloads all three.
 */
package com.om.project.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.om.project.R;
import com.om.project.bean.AddressGoInfo;
import com.om.project.bean.AlwaysRoot;
import com.om.project.encrypt.EncryptTools;
import com.om.project.ui.activity.AlwaysGoSetActivity;
import com.om.project.ui.adapter.AlwaysAdapter;
import com.om.project.ui.widget.PdTools;
import com.om.project.utils.LogUtils;
import com.om.project.utils.SPUtils;
import com.om.project.utils.SysUtils;
import com.om.project.view.MyListView;
import com.om.project.constant.UrlConstant;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlwaysgoFragment extends BaseFragment {
	
	@ViewInject(R.id.bt_home)
	private Button bt_home;
	@ViewInject(R.id.bt_company)
	private Button bt_company;
	@ViewInject(R.id.lv_alw)
	private MyListView lv_alw;
	
	private HttpUtils httpUtils;
	private PdTools pd;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_alwaysgo, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this, view); // 注入view和事件
		httpUtils = new HttpUtils();
		// onViewCreated runs before onResume in the fragment lifecycle, so httpUtils and pd exist
		// when loadData first runs.
		pd = new PdTools(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// The three requests run at once and their responses may arrive in any order. Each
			// callback holds its own final type and updates only that type's views and keys.
			loadData(0);
			loadData(1);
			loadData(2);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@OnClick(R.id.rl_add_always)
	public void setAlways(View v) {
		// The string "2" matches the type 2 request that fills the list.
		toAlwaysActivity("2");
	}
	
	@OnClick(R.id.bt_home)
	public void setHome(View v) {
		toAlwaysActivity("0");
	}

	@OnClick(R.id.bt_company)
	public void setCompany(View v) {
		toAlwaysActivity("1");
	}
	
	/**
	 * The type is passed as a String extra, not as an int.
	 */
	private void toAlwaysActivity(String type) {
		Intent i = new Intent(getActivity(), AlwaysGoSetActivity.class);
		i.putExtra("type", type);
		startActivity(i);
	}
	
	@OnClick(R.id.bt_back)
	public void backToPersonCenter(View v) {
		getFragmentManager().popBackStack();
	}
	
	private void loadData(final int type) {

		Map<String,Object> map = new HashMap<String,Object>();
		map.put("userId", SPUtils.readSp(getActivity(), "userId"));
		map.put("type", type);
		map.put("page", 1);
		map.put("num", 10);
		// Unlike the list-only fragment, the signed map also carries the app version, device
		// model, OS version and clientType 1.
		map.put("appVersion", SysUtils.getVersionName(getActivity()));
		map.put("deviceVersion", SysUtils.getDeviceModel());
		map.put("osVersion", SysUtils.getOSVersion());
		map.put("clientType", 1);
		String encrypt = EncryptTools.getEncrypt(map);
		RequestParams params = new RequestParams();
		params.addBodyParameter("sign", encrypt);
		httpUtils.send(HttpRequest.HttpMethod.POST, UrlConstant.GET_AWLAYS_ADDRESS_URL, params,
				new RequestCallBack<String>() {

				@Override
				public void onStart() {
					super.onStart();
					pd.startProgressDialog("加载中");
				};
					@Override
					public void onFailure(HttpException arg0, String arg1) {
						pd.stopProgressDialog();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						pd.stopProgressDialog();
						LogUtils.i(responseInfo.result);
						try {
							AlwaysRoot object = JSONObject.parseObject(responseInfo.result, AlwaysRoot.class);
							// The parse result is not null-checked here. A null result or any
							// binding error throws, is caught below and only printed, so no toast
							// appears.
							if (object.getStatusCode() == 1) {
								List<AddressGoInfo> datas = object.getDatas();
								switch (type) {
								case 0://家
									if (datas != null && datas.size() != 0) {
										// Only the first returned entry is used. Its coordinates
										// are stored as strings through concatenation, for later
										// reads under homex/homey.
										bt_home.setText(datas.get(0).getAddress());
										SPUtils.writeSp(getActivity(), "homex", datas.get(0).getX()+"");
										SPUtils.writeSp(getActivity(), "homey", datas.get(0).getY()+"");
									}
									break;
								case 1://公司
									if (datas != null && datas.size() != 0) {
										// Stores the same fields as the home case, under
										// comx/comy, with the button text set afterwards.
										SPUtils.writeSp(getActivity(), "comx", datas.get(0).getX()+"");
										SPUtils.writeSp(getActivity(), "comy", datas.get(0).getY()+"");
										bt_company.setText(datas.get(0).getAddress());
									}
									break;
								case 2://常去的地方
									if (datas != null && datas.size() != 0) {
										// A new adapter replaces the list's previous one on every
										// resume.
										AlwaysAdapter adapter = new AlwaysAdapter(getActivity());
										if (datas != null && datas.size() != 0)
											adapter.setInfos(datas);
										lv_alw.setAdapter(adapter);
									}
									break;

								default:
									break;
								}
							} else {
								showToast("获取数据失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}
}
