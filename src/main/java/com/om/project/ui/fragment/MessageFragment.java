/*
 * Message screen with three tabs: system, navigation and order. Each radio button swaps a new
 * child fragment into fl_mess through startFragment. loadData posts an encrypted request for page
 * 1 of 10 messages. On a status code of 1 it parses each message's content JSON by that message's
 * type and appends it to one of three lists. After each message, it also points the shared
 * ListView at a new adapter for that list.
 */
package com.om.project.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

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
import com.om.project.bean.MessageDatas;
import com.om.project.bean.MessageRoot;
import com.om.project.bean.OrderContent;
import com.om.project.bean.SystemContent;
import com.om.project.encrypt.EncryptTools;
import com.om.project.ui.adapter.NaviAdapter;
import com.om.project.ui.adapter.PayAdapter;
import com.om.project.ui.adapter.SysAdapter;
import com.om.project.utils.LogUtils;
import com.om.project.utils.SPUtils;
import com.om.project.utils.SysUtils;
import com.om.project.constant.UrlConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息页面
 */
public class MessageFragment extends BaseFragment implements
		RadioGroup.OnCheckedChangeListener {
	@ViewInject(R.id.rg_message)
	private RadioGroup rg;
	@ViewInject(R.id.lv_message)
	private ListView lv;
	/**
	 * Set to 0 in init; loadData takes its own type parameter, which hides this field inside that
	 * method.
	 */
	private int type;
	private HttpUtils httpUtils;
	/**
	 * These lists are never cleared in this class, so each successful response appends to what is
	 * already held.
	 */
	private List<AddressGoInfo> addressGoInfoList = new ArrayList<AddressGoInfo>();
	private List<SystemContent> systemContentList = new ArrayList<SystemContent>();
	private List<OrderContent> orderContentList = new ArrayList<OrderContent>();
	private SysAdapter sysadapter;
	private NaviAdapter naviadapter;
	private PayAdapter payadapter;

	/**
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 *      android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_message, null);
		return view;
	}

	/**
	 * @param view
	 * @param savedInstanceState
	 * @see android.support.v4.app.Fragment#onViewCreated(android.view.View,
	 *      android.os.Bundle)
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 在Fragment中使用ViewUtils定义控件
		ViewUtils.inject(this, view);

		init();
		// The listener is attached before check, so the check can reach it.
		rg.setOnCheckedChangeListener(this);
		rg.check(R.id.message_rb_sys);
		// rg.check raises onCheckedChanged only when the checked button actually changes, so this
		// explicit start shows the system tab in either case.
		startFragment(new MessageSysFragment(), R.id.fl_mess);
	}

	private void init() {
		type = 0;
		httpUtils = new HttpUtils();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		// Each tab switch creates a new child fragment, so no state is kept from the previous
		// visit to a tab.
		case R.id.message_rb_sys:
			startFragment(new MessageSysFragment(), R.id.fl_mess);
			break;
		case R.id.message_rb_navi:
			startFragment(new MessageNaviFragement(), R.id.fl_mess);
			break;
		case R.id.message_rb_pay:
			startFragment(new MessageOrderFragment(), R.id.fl_mess);
			break;
		}
	}

	private void loadData(int type) {
		Map<String, Object> map = new HashMap<String, Object>();
		// The userId comes from the value LoginFragment stores after a successful login.
		map.put("userId", SPUtils.readSp(getActivity(), "userId"));
		map.put("type", type);
		// Paging is fixed at page 1 with 10 items, so only the first ten messages are asked for.
		map.put("page", 1);
		map.put("num", 10);
		map.put("appVersion", SysUtils.getVersionName(getActivity()));
		map.put("deviceVersion", SysUtils.getDeviceModel());
		map.put("osVersion", SysUtils.getOSVersion());
		map.put("clientType", 1);

		RequestParams params = new RequestParams();
		String encrypt = EncryptTools.getEncrypt(map);
		// As in login, the whole map travels only as the encrypted "sign" parameter.
		params.addBodyParameter("sign", encrypt);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				UrlConstant.MESSAGE_SERVER_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						showToast("请检查网络设置");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String result = responseInfo.result;
						LogUtils.i(result);
						MessageRoot messageRoot = JSONObject.parseObject(
								result, MessageRoot.class);
						// Any status other than 1 shows a toast, and the lists and adapters stay
						// as they were.
						if (messageRoot.getStatusCode() == 1) {
							List<MessageDatas> datas = messageRoot.getDatas();
							for (MessageDatas messageDatas : datas) {
								String content = messageDatas.getContent();
								// The outer type selects the class used to parse the inner content
								// string; types other than 0, 1 and 2 match no case and are
								// skipped.
								switch (messageDatas.getType()) {
								case 0:// 系统
									SystemContent systemContent = JSONObject
											.parseObject(content,
													SystemContent.class);
									systemContentList.add(systemContent);
									// A new adapter is built and set for every message, so after
									// the loop the ListView shows the list for the last message's
									// type. Example: types [0, 2, 0] leave a SysAdapter with two
									// system items, while the order item sits in orderContentList
									// without being shown.
									sysadapter = new SysAdapter(getActivity());
									sysadapter.setInfos(systemContentList);
									lv.setAdapter(sysadapter);
									// Only system messages register an item listener, and it just
									// shows a toast. The listener stays on the ListView even after
									// a later message sets another adapter.
									lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

										@Override
										public void onItemClick(
												AdapterView<?> arg0, View arg1,
												int arg2, long arg3) {
											showToast("老王快跑");
										}
									});
									break;
								case 1:// 到家公司导航
									AddressGoInfo addressGoInfo = JSONObject
											.parseObject(content,
													AddressGoInfo.class);
									addressGoInfoList.add(addressGoInfo);

									naviadapter = new NaviAdapter(getActivity());
									naviadapter.setInfos(addressGoInfoList);
									lv.setAdapter(naviadapter);
									break;
								case 2:// 订单
									OrderContent orderContent = JSONObject
											.parseObject(content,
													OrderContent.class);
									orderContentList.add(orderContent);

									payadapter = new PayAdapter(getActivity());
									payadapter.setInfos(orderContentList);
									lv.setAdapter(payadapter);
									break;
								}

							}
						} else {
							showToast("获取数据失败");
						}
					}
				});
	}

	@OnClick(R.id.title_back_btn)
	public void backToMain(View v) {
		// Pops one entry, returning to the screen that opened messages.
		getFragmentManager().popBackStack();
	}
}
