/*
 * Feedback screen that sends the typed text to the server with user and device details when the
 * submit control is tapped. toCommit stores the trimmed text in content, then sendText puts it,
 * the stored userId, and the app, device and OS versions into a map. The map is passed to
 * EncryptTools.getEncrypt and posted as the single sign parameter. A statusCode of 1 in the JSON
 * reply clears the field, hides the keyboard and leaves the screen; any other code asks the user
 * to resubmit.
 */
package com.om.project.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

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
import com.om.project.encrypt.EncryptTools;
import com.om.project.utils.LogUtils;
import com.om.project.utils.SPUtils;
import com.om.project.utils.SysUtils;
import com.om.project.constant.UrlConstant;

import java.util.HashMap;
import java.util.Map;

public class EvaluateFragment extends BaseFragment {

	@ViewInject(R.id.et_write)
	private EditText et_write;

	/**
	 * Set by toCommit just before sendText reads it; an empty string is still sent.
	 */
	private String content;

	// 网络请求对象
	private HttpUtils httpUtils;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_evaluate, null);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ViewUtils.inject(this, view);

		// Created only here, so sendText can run only after the view exists.
		httpUtils = new HttpUtils();
	}

	// 发送信息到服务器
	private void sendText() {

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("userId", SPUtils.readSp(getActivity(), "userId"));
		map.put("appVersion", SysUtils.getVersionName(getActivity()));
		map.put("deviceVersion", SysUtils.getDeviceModel());
		map.put("osVersion", SysUtils.getOSVersion());
		map.put("content", content);
		map.put("clientType", 1);


		RequestParams params = new RequestParams();

		// Only the encrypted string is posted; none of the map entries are sent as separate
		// parameters.
		String encrypt = EncryptTools.getEncrypt(map);
		params.addBodyParameter("sign", encrypt);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				UrlConstant.FEEDBACK_URL,
				params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// Connection or HTTP failures only show a toast, and the text stays in the
						// field for another try.
						showToast("网络异常,请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LogUtils.i(responseInfo.result);
						JSONObject parseObject = JSONObject.parseObject(responseInfo.result);
						int status = parseObject.getInteger("statusCode");
						if (status == 1) {
							showToast("提交成功");
							et_write.setText("");
							backKeybord();
							// Leaves the screen only after the server confirms with status 1 and
							// the field has been cleared.
							getFragmentManager().popBackStack();
							
						}else {
							showToast("重新提交");
						}
					}
				});
	}

	protected void backKeybord() {
		InputMethodManager im = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		im.hideSoftInputFromWindow(et_write.getWindowToken(), 0);

	}

	@OnClick(R.id.tv_tj)
	public void toCommit(View v) {
		content = et_write.getText().toString().trim();
		sendText();
	}

	@OnClick(R.id.title_back_btn)
	public void backToMain(View v) {
		getFragmentManager().popBackStack();
	}

}
