/*
 * Splash screen that decides what to open next: it reads the auto-update preference and
 * connectivity, checks any stored login token with the server in the background, and asks the
 * server whether an update exists. It ends by posting a runnable that starts either the guide or
 * the main screen and finishes itself. isConnectedToNet is shared state: it gates the update
 * request and later picks the delay, so paths that reset it wait 2000 ms while the update-dialog
 * path, which leaves it true, continues at once. onStop removes the pending runnable, so leaving
 * before the delay cancels the navigation.
 */
package com.om.project.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.om.project.R;
import com.om.project.bean.UpdateInfo;
import com.om.project.encrypt.EncryptTools;
import com.om.project.service.UpdateService;
import com.om.project.utils.LogUtils;
import com.om.project.utils.SPUtils;
import com.om.project.utils.SysUtils;
import com.om.project.constant.UrlConstant;

import java.util.HashMap;
import java.util.Map;

/**
 * 欢迎界面
 */
public class SplashActivity extends Activity {

	/**
	 * Static, so one handler serves every instance; onStop removes this instance's pending
	 * runnable from it.
	 */
	static Handler handler = new Handler();
	private String token;
	boolean isConnectedToNet;
    private HttpUtils httpUtils;

	/**
	 * Handles the update-check response; every branch except the update dialog resets
	 * isConnectedToNet to false, so loadMainUI waits 2000 ms.
	 */
	RequestCallBack<String> callBack = new RequestCallBack<String>() {

		@Override
		public void onFailure(HttpException error, String msg) {
			// 执行跳转新的界面
			LogUtils.i("联网失败");
			isConnectedToNet=false;
			loadMainUI();
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			try {
				UpdateInfo info = JSONObject.parseObject(
						responseInfo.result, UpdateInfo.class);
				LogUtils.i(responseInfo.result);
				// The dialog appears only when statusCode is 1 and the update flag is set; any
				// other combination goes straight on.
				if (info.getStatusCode() == 1 && info.isUpdate()) {
					showUpdateDialog(info);
				} else {
					isConnectedToNet =false;
					loadMainUI();
				}
			} catch (Exception e) {
				e.printStackTrace();
				isConnectedToNet =false;
				loadMainUI();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_splash);
		ViewUtils.inject(this);
		init();
	}

	private void init() {
		// 读取sp中是否选择自动更新操作
		isConnectedToNet = SPUtils.readSp(this, "autoupdate", true)
				&& SysUtils.isConnected(this);
		this.httpUtils = new HttpUtils();
		// 判断是否登录过
		token = SPUtils.readSp(this, "token", "");
		// With no token islogin is cleared at once; otherwise checkToken runs asynchronously and
		// may clear it later, without holding up navigation.
		if (TextUtils.isEmpty(token)) {
			SPUtils.writeSp(this, "islogin", false);
		}else{
			checkToken();
		}
		if (isConnectedToNet) {
			loadData();
		} else {
			loadMainUI();
		}
	}

	/**
	 * Token, app version, device model and OS version are packed into one encrypted sign
	 * parameter; a statusCode of 0 clears islogin, while other codes and request failures leave it
	 * unchanged.
	 */
	private void checkToken() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("token", token);
		map.put("appVersion", SysUtils.getVersionName(this));
		map.put("deviceVersion", SysUtils.getDeviceModel());
		map.put("osVersion", SysUtils.getOSVersion());
		RequestParams params = new RequestParams();
		String encrypt = EncryptTools.getEncrypt(map);
		params.addBodyParameter("sign", encrypt);
		httpUtils.send(HttpRequest.HttpMethod.POST, UrlConstant.CHECK_TOKEN, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException error, String msg) {
				
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String result = responseInfo.result;
				JSONObject parseObject = JSONObject.parseObject(result);
				int code = parseObject.getInteger("statusCode");
				LogUtils.i("code ="+code);
				if(code==0){
					SPUtils.writeSp(SplashActivity.this, "islogin", false);
				}
			}
		});
	}

	/**
	 * The update check sends only the app version, encrypted into the sign parameter.
	 */
	private void loadData() {
		RequestParams params = new RequestParams();
		Map<String, Object> map = new HashMap<>();
		map.put("version", SysUtils.getVersionName(this));
		String encrypt = EncryptTools.getEncrypt(map);
		params.addBodyParameter("sign", encrypt);
		httpUtils.send(HttpRequest.HttpMethod.POST, UrlConstant.UPDATE_URL,
				params, callBack);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		handler.removeCallbacks(startFragment);
	}

	private void loadMainUI() {
		// Example: offline at start gives false, so the next screen opens after 2000 ms; after the
		// update dialog the flag is still true and the delay is 0.
		long delay = isConnectedToNet ? 0 : 2000;
		handler.postDelayed(startFragment, delay);
	}

	// 用于界面跳转
	Runnable startFragment = new Runnable() {

		@Override
		public void run() {
			// 进行跳转操作
			// 判断是否为用户第一使用次应用，如果是第一次使用的话，显示引导界面，否则显示主界面
			Class cls = null;
			// The key defaults to true, so a device with no stored value is sent to the guide
			// screen.
			boolean first = SPUtils.readSp(SplashActivity.this,
					"first", true);
			if (first) {
				// 加载新手引导界面
				cls = GuideActivity.class;
			} else {
				// 加载主界面
				cls = MainActivity.class;
			}
			Intent intent = new Intent(SplashActivity.this, cls);
			startActivity(intent);
			// Finishing removes the splash from the back stack, so Back does not return to it.
			SplashActivity.this.finish();
		}
	};

	private void showUpdateDialog(final UpdateInfo info) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("更新提醒");
		builder.setMessage(info.getContent());
		// 点击确定的时候，需要启动服务进行其他的操作进行应用的更新操作
		builder.setPositiveButton("欣然的接受", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 需要后台启动服务,更新操作
				Intent intent = new Intent(SplashActivity.this,
						UpdateService.class);
				// 需要将连接传递到服务中
				intent.putExtra("url", info.getUrl());
				// The download link is passed under the url extra for UpdateService to use.
				startService(intent);
				loadMainUI();
			}
		});
		// Not cancelable, so the user must press one of the two buttons, and both continue to
		// loadMainUI.
		builder.setCancelable(false);
		// 点击残忍的拒绝，直接进入应用
		builder.setNegativeButton("残忍的拒绝", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				loadMainUI();
			}
		});
		builder.create().show();
	}
}
