/*
 * Login form that checks for a non-empty trimmed username and password and posts them, with client
 * and device details, as one encrypted "sign" body parameter to the login URL. Only a status code
 * of 1 counts as success. On success it stores the token, userId, credentials and islogin. It then
 * broadcasts "com.om.loginSer" inside the app's own package with the credentials and pops the
 * whole back stack. init must have run in onViewCreated before any click, because the click
 * handler uses httpUtils and pd.
 */
package com.om.project.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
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
import com.om.project.bean.LoginRoot;
import com.om.project.encrypt.EncryptTools;
import com.om.project.ui.widget.PdTools;
import com.om.project.utils.SPUtils;
import com.om.project.utils.SysUtils;
import com.om.project.constant.UrlConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * 登陆
 */
public class LoginFragment extends BaseFragment {
	@ViewInject(R.id.login_btn)
	private Button bt_login;

	@ViewInject(R.id.login_et_username)
	private EditText login_et_username;
	@ViewInject(R.id.login_et_password)
	private EditText login_et_password;
	/**
	 * Created in init and reused for every login attempt from this view.
	 */
	private HttpUtils httpUtils;
	// 自定义圆型进度条
	private PdTools pd;

	/**
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 * @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 *      android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_login, null);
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
	}

	private void init() {
		httpUtils = new HttpUtils();
		pd = new PdTools(getActivity());
	}

	@OnClick(R.id.login_btn)
	public void loginToMainUi(View v) {
		// Input is trimmed before the check, so a name made only of spaces counts as empty and is
		// rejected.
		final String username = login_et_username.getText().toString().trim();
		if(TextUtils.isEmpty(username)){
			showToast("用户名不能为空");
			return;
		}
		// The password is trimmed too, so leading and trailing spaces are dropped before it is
		// sent and stored.
		final String password = login_et_password.getText().toString().trim();
		if(TextUtils.isEmpty(password)){
			showToast("密码不能为空");
			return;
		}
		
		// Every field goes into one map that EncryptTools.getEncrypt turns into a single string,
		// so the server receives only the "sign" parameter, not the separate fields.
		final Map<String, Object> map = new HashMap<String, Object>();
		map.put("username", username);
		map.put("password", password);
		map.put("clientType", 1);
		map.put("appVersion", SysUtils.getVersionName(getActivity()));
		map.put("deviceVersion", SysUtils.getDeviceModel());
		map.put("osVersion", SysUtils.getOSVersion());
		
		RequestParams params = new RequestParams();
		String encrypt = EncryptTools.getEncrypt(map);
		params.addBodyParameter("sign", encrypt);
		// The request is asynchronous, so the method returns at once and the callbacks below do
		// the rest.
		httpUtils.send(HttpRequest.HttpMethod.POST,
				UrlConstant.LOGIN_URL, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						super.onStart();
						// The dialog opens when the request starts; both failure and success stop
						// it, so it does not stay open after a reply.
						pd.startProgressDialog("正在登录");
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
						LoginRoot root = JSONObject.parseObject(result,
								LoginRoot.class);
						// Any status code other than 1 only shows a toast and leaves every stored
						// value unchanged.
						if (root.getStatusCode() == 1) {
							String token = root.getToken();
							// 缓存到内存和文件
							SPUtils.writeSp(getActivity(), "token", token);
							
							String userId = root.getId();
							// 缓存到内存和文件
							SPUtils.writeSp(getActivity(), "userId", userId);

							SPUtils.writeSp(getActivity(), "phonenumber", username);
							SPUtils.writeSp(getActivity(), "password", password);
							// islogin is written last, after the token, id and credentials it
							// depends on; HomeFragment checks this key before every action.
							SPUtils.writeSp(getActivity(), "islogin", true);
							Intent intent = new Intent();
							intent.setAction("com.om.loginSer");
							// setPackage limits delivery to receivers inside this app, so the
							// credentials in the extras do not reach other apps.
							intent.setPackage(getActivity().getPackageName());
							intent.putExtra("username", username);
							intent.putExtra("password", password);
							getActivity().sendBroadcast(intent);
							// 返回首页
							if (getFragmentManager().getBackStackEntryCount() != 0) {
								getFragmentManager()
										.popBackStackImmediate(
												null,
												FragmentManager.POP_BACK_STACK_INCLUSIVE);
							}
						} else {
							showToast("登录失败");
						}
					}
				});
	}

	@OnClick(R.id.register_tv)
	public void toRegFrag(View v) {
		// Pushes registration on top of login, so back from it returns here.
		startFragment(new RegisterFragment(), true);
	}
}
