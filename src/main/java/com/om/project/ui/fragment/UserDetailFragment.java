/*
 * Collects a nickname, sex, email and a twice-typed password to complete a registration, validates
 * them, and submits them. The button handler calls checkUserInfo, which stops at the first failed
 * check with a toast; only when every check passes does it call httpRegisterUserInfo. That method
 * encrypts the fields, together with the phone number saved in preferences and device details,
 * into one "sign" parameter and posts it. On status 1 it stores the token, user id, login flag and
 * password, broadcasts an auto-login intent, and clears the fragment back stack.
 */
package com.om.project.ui.fragment;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.om.project.encrypt.EncryptTools;
import com.om.project.ui.widget.PdTools;
import com.om.project.utils.LogUtils;
import com.om.project.utils.SPUtils;
import com.om.project.utils.SysUtils;
import com.om.project.constant.UrlConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * @Description 完善用户信息
 * @Package com.om.project.ui.fragment
 * @Fullname com.om.project.ui.fragment.UserDetailFragment
 */
public class UserDetailFragment extends BaseFragment implements RadioGroup.OnCheckedChangeListener {

	/**
	 * Sent as "sex": 1 for rb_men and 2 for rb_women, as set by onCheckedChanged; it stays 1 if
	 * neither is chosen.
	 */
	private int sex = 1;//性别默认是男
	@ViewInject(R.id.et_nickname)
	private EditText et_nickname;
	/**
	 * nickname, email and password are filled by checkUserInfo and read later by
	 * httpRegisterUserInfo and its callback, so validation must run before the request is built.
	 */
	private String nickname;
	@ViewInject(R.id.rg_sex)
	private RadioGroup rg_sex;
	@ViewInject(R.id.et_email)
	private EditText et_email;
	private String email;
	@ViewInject(R.id.et_pwd)
	private EditText et_pwd;
	private String password;
	@ViewInject(R.id.et_pwd_again)
	private EditText et_pwd_again;
	private String pwd_aga;
	/**
	 * Both are created in initTools during onViewCreated, before the button can be clicked.
	 */
	private HttpUtils httpUtils;
	private PdTools pd;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_userdetail, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Fills the @ViewInject fields and binds @OnClick; rg_sex is null until this runs.
		ViewUtils.inject(this, view);
		initTools();
		// The listener is attached before check(), so the default selection also goes through
		// onCheckedChanged and sets sex to 1.
		rg_sex.setOnCheckedChangeListener(this);
		//完善资料的默认选中
		rg_sex.check(R.id.rb_men);
	}
	
	/**
	 * 初始化
	 */
	private void initTools() {
		httpUtils = new HttpUtils();
		pd = new PdTools(getActivity());
	}

	@OnClick(R.id.btn_ok)
	public void toMainUI(View v){
    	//校验并上传用户信息
    	checkUserInfo();
    }
	
	/**
	 * 注册提交信息网络请求
	 */
	private void httpRegisterUserInfo() {
		Map<String, Object> map = new HashMap<String, Object>();
		// The phone number is not typed here; it is read from the "phonenumber" preference saved
		// earlier.
		map.put("phoneNo", SPUtils.readSp(getActivity(), "phonenumber"));
		map.put("nickname", nickname);
		map.put("password", password);
		map.put("email", email);
		map.put("sex", sex);
		map.put("appVersion",SysUtils.getVersionName(getActivity()));
		map.put("deviceVersion", SysUtils.getDeviceModel());
		map.put("osVersion", SysUtils.getOSVersion());
		map.put("clientType", 1);
		// The server receives only this encrypted string as the "sign" body parameter, never the
		// plain fields.
		String jsonString = EncryptTools.getEncrypt(map);
		RequestParams params  = new RequestParams();
		params.addBodyParameter("sign", jsonString);
		String url = UrlConstant.USER_DETAIL_URL;
		httpUtils.send(HttpRequest.HttpMethod.POST, url, params , new RequestCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
				// Shown in onStart, then closed in both onFailure and onSuccess, so every finished
				// request hides it.
				pd.startProgressDialog("正在提交");
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				pd.stopProgressDialog();
				showToast("网络异常,请检查网络");
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				pd.stopProgressDialog();
				String result = responseInfo.result;
				JSONObject user = JSONObject.parseObject(result);
				// statusCode 1 means success, 2 means the phone number is already registered, and
				// any other value gets the generic failure toast.
				if (user.getInteger("statusCode") == 1) {
					String token = user.getString("token");
					SPUtils.writeSp(getActivity(), "token", token);
					String id = user.getString("id");
					SPUtils.writeSp(getActivity(), "userId", id);
					SPUtils.writeSp(getActivity(), "islogin", true);
					//保存输入的登录密码
					SPUtils.writeSp(getActivity(), "password", password);
					//自动登录
					Intent intent = new Intent();
					// setPackage limits the broadcast to receivers in this app; it carries the
					// phone number as "username" plus the password.
					intent.setAction("com.om.loginSer");
					intent.setPackage(getActivity().getPackageName());
					intent.putExtra("username", SPUtils.readSp(getActivity(), "phonenumber"));
					intent.putExtra("password", password);
					getActivity().sendBroadcast(intent);
					//清空Fragment返回栈
					if (getFragmentManager().getBackStackEntryCount() != 0) {
						// A null name with POP_BACK_STACK_INCLUSIVE pops every entry at once. The
						// count check skips the call when the stack is already empty.
						getFragmentManager().popBackStackImmediate(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
					}
				}else if(user.getInteger("statusCode") == 2){
					showToast("手机号已经注册");
				}else {
					showToast("完善信息失败");
				}
			}
		});
	}
	
	/**
	 * 比对用户信息是否完整
	 */
	public void checkUserInfo(){
		//昵称限制
		nickname = et_nickname.getText().toString().trim();
		if (TextUtils.isEmpty(nickname)) {
			showToast("昵称不能为空");
			return;
		}
		//邮箱限制
		email = et_email.getText().toString().trim();
		if (TextUtils.isEmpty(email) || !email.matches("^\\s*\\w+(?:\\.{0,1}[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$")) {
			showToast("邮箱格式不对");
			return;
		}
		//密码限制
		password = et_pwd.getText().toString().trim();
		if (TextUtils.isEmpty(password)) {
			showToast("密码不能为空");
			return;
		}
		// Trimmed length must be at least 6: "abcde" (5) is rejected and "abcdef" passes.
		if (password.length() <= 5) {
			showToast("密码长度不能小于6位");
			return;
		}
		pwd_aga = et_pwd_again.getText().toString().trim();
		// An empty confirmation and a mismatch show the same toast; only a match reaches the
		// request.
		if (TextUtils.isEmpty(pwd_aga) || !password.equals(pwd_aga)) {
			showToast("两次密码不一致");
			return;
		}else {
			httpRegisterUserInfo();
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Any other id leaves sex unchanged.
		switch (checkedId) {
		case R.id.rb_men:
			sex = 1;
			break;
		case R.id.rb_women:
			sex = 2;
			break;
		default:
			break;
		}
	}

}
