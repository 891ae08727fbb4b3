/*
 * Runs the first step of sign-up: it requests a verification code for a phone number, then checks
 * the number and code together. Each request packs its fields into a map, turns the map into one
 * "sign" body parameter through EncryptTools, and posts it with a shared HttpUtils. A progress
 * dialog covers each request and closes on success or failure. Only statusCode 1 counts as
 * success; after a passed check the phone number is saved to preferences before UserDetailFragment
 * is started.
 */
package com.om.project.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.om.project.constant.UrlConstant;
import com.om.project.encrypt.EncryptTools;
import com.om.project.ui.widget.PdTools;
import com.om.project.utils.LogUtils;
import com.om.project.utils.SPUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 注册: 手机号和验证码
 * @Package com.om.project.ui.fragment
 * @Fullname com.om.project.ui.fragment.RegisterFragment
 */
public class RegisterFragment extends BaseFragment {

	@ViewInject(R.id.register_et_phone)
	private EditText register_et_phone;
	@ViewInject(R.id.register_et_vcode)
	private EditText register_et_vcode;
	@ViewInject(R.id.register_btn_getcode)
	private Button register_btn_getcode;
	/**
	 * Created in init after the views are injected, and reused by both requests.
	 */
	private HttpUtils httpUtils;
	// 自定义圆型进度条
	private PdTools pd;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_register, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// 在Fragment中使用ViewUtils定义控件
		ViewUtils.inject(this, view);
		init();
	}

	private void init() {
		httpUtils = new HttpUtils();
		pd = new PdTools(getActivity());
	}

	/**
	 * 获取验证码
	 */
	@OnClick(R.id.register_btn_getcode)
	public void getVcode(View v) {
		// Trimmed first, so input made only of spaces counts as empty and is refused.
		final String phone = register_et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号");
			return;
		}

		// Only the phone number goes into the signed payload for this request.
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phoneNo", phone);

		RequestParams params = new RequestParams();
		// All fields travel inside this single value rather than as separate parameters.
		String encrypt = EncryptTools.getEncrypt(map);
		params.addBodyParameter("sign", encrypt);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				UrlConstant.GETVCODE_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						pd.startProgressDialog("正在获取验证码");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// The dialog is closed on failure as well as in onSuccess.
						pd.stopProgressDialog();
						showToast("网络异常,请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						pd.stopProgressDialog();
						String result = responseInfo.result;
						LogUtils.i(result);
						try {
							// getInteger gives null when the field is absent, and a reply that is
							// not JSON throws into the catch below; both end in the failure toast.
							Integer statusCode = JSONObject.parseObject(result).getInteger("statusCode");
							// The null check comes first so the unboxing comparison cannot throw.
							if (statusCode != null && statusCode == 1) {
								showToast("验证码已发送");
							} else {
								showToast("获取验证码失败");
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast("获取验证码失败");
						}
					}
				});
	}

	/**
	 * 验证手机号和验证码, 通过后完善用户信息
	 */
	@OnClick(R.id.register_btn_next)
	public void toUserDetail(View v) {
		final String phone = register_et_phone.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			showToast("请输入手机号");
			return;
		}
		// Both fields are checked before any request, phone first, so one tap shows at most one
		// toast.
		final String vcode = register_et_vcode.getText().toString().trim();
		if (TextUtils.isEmpty(vcode)) {
			showToast("请输入验证码");
			return;
		}

		Map<String, Object> map = new HashMap<String, Object>();
		map.put("phoneNo", phone);
		map.put("vcode", vcode);

		RequestParams params = new RequestParams();
		String encrypt = EncryptTools.getEncrypt(map);
		params.addBodyParameter("sign", encrypt);
		httpUtils.send(HttpRequest.HttpMethod.POST,
				UrlConstant.REGISTER_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						pd.startProgressDialog("正在验证");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						pd.stopProgressDialog();
						showToast("网络异常,请检查网络");
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						pd.stopProgressDialog();
						String result = responseInfo.result;
						LogUtils.i(result);
						// Unlike the code request, a parse failure here leaves statusCode null and
						// falls through to the same "验证码错误" toast as a wrong code.
						Integer statusCode = null;
						try {
							statusCode = JSONObject.parseObject(result).getInteger("statusCode");
						} catch (Exception e) {
							e.printStackTrace();
						}
						if (statusCode != null && statusCode == 1) {
							// 完善信息页面读取这个手机号
							SPUtils.writeSp(getActivity(), "phonenumber", phone);
							// The number is written before the switch, so it is already stored
							// when the next page starts.
							startFragment(new UserDetailFragment(), true);
						} else {
							showToast("验证码错误");
						}
					}
				});
	}
}
