/*
 * Lets the user pick a payment channel, sends the order amount, order number and chosen channel to
 * a pay endpoint, and hands the response body to a payment activity inside the app's own package.
 * The payment activity's result comes back through onActivityResult and is shown in a dialog. The
 * row click handlers and payCommit share the channel field, and the shared callback carries the
 * request from loadData to startActivityForResult.
 */
package com.om.project.ui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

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
import com.om.project.utils.LogUtils;

public class PayActivity extends Activity {

	/**
	 * Request code given to startActivityForResult when the charge is handed to the payment
	 * activity.
	 */
	private static final int REQUEST_CODE_PAYMENT=1;
	private static final String CHANNEL_ALIPAY = "alipay";
	private static final String CHANNEL_WECHAT = "wx";
	private static final String CHANNEL_BFB="bfb";
	private static final String CHANNEL_JDPAY_WAP="jdpay_wap";
	private static final String CHANNEL_UPMP = "upmp";

	/**
	 * Check-mark images, one per channel row; each selecting handler sets its own image to
	 * pay_check and the other three to pay_uncheck.
	 */
	@ViewInject(R.id.iv_pay_weixin)
	private ImageView iv_pay_weixin;
	@ViewInject(R.id.iv_pay_zfb)
	private ImageView iv_pay_zfb;
	@ViewInject(R.id.iv_pay_yl)
	private ImageView iv_pay_yl;
	@ViewInject(R.id.iv_pay_bd)
	private ImageView iv_pay_bd;
	private HttpUtils httpUtils;
	
	/**
	 * Order data from the launching intent; amount and orderId fall back to 0 and order_no to null
	 * when the extras are absent.
	 */
	private double amount;
	private String order_no;
	private int orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay);
		// Injection must follow setContentView so the annotated views and @OnClick handlers can be
		// found in the inflated layout.
		ViewUtils.inject(this);
		Intent intent = getIntent();
		amount = intent.getDoubleExtra("amount", 0);
		order_no = intent.getStringExtra("order_no");
		orderId = intent.getIntExtra("id", 0);
		initTools();
		initWidget();
	}

	private void initWidget() {
		// Marks the WeChat row checked so the screen matches the initial value of channel before
		// any click.
		iv_pay_weixin.setImageResource(R.drawable.pay_check);
	}

	private void initTools() {
		httpUtils = new HttpUtils();
	}

	/**
	 * Current selection, starting at the wx channel; payCommit sends whatever value it holds when
	 * the button is pressed.
	 */
	String channel = CHANNEL_WECHAT;

	/**
	 * Shared callback for every pay request: on success the raw response body is passed on as the
	 * charge under the extra key the payment activity reads, targeting the class
	 * wxapi.WXPayEntryActivity under the app's package name.
	 */
	RequestCallBack<String> callback = new RequestCallBack<String>() {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			String result = responseInfo.result;
			LogUtils.i("result=" + result);
			Intent intent = new Intent();
			String packageName = getPackageName();
			ComponentName componentName = new ComponentName(packageName, packageName + ".wxapi.WXPayEntryActivity");
			intent.setComponent(componentName);
			intent.putExtra("com.pingplusplus.android.PaymentActivity.CHARGE", result);
			startActivityForResult(intent, REQUEST_CODE_PAYMENT);
		}

		@Override
		public void onFailure(HttpException error,String msg) {
			// Failure only shows a network-error toast; the user can press commit again to resend.
			showToast("网络异常,请检查网络");
		}
	};

	private void loadData(String channel) {
		RequestParams params = new RequestParams();
		// amount + "" gives Java's double text, so 12.5 is sent as "12.5" and 10 as "10.0".
		params.addBodyParameter("amount", amount + "");
		params.addBodyParameter("order_no", order_no);
		params.addBodyParameter("channel", channel);
		LogUtils.i(channel);
		// The endpoint comes from the system property om.pay, falling back to the built-in default
		// when it is unset.
		httpUtils.send(HttpRequest.HttpMethod.GET, System.getProperty("om.pay", "http://192.168.1.110:8080/tes/pay.json"), params,
				callback);
	}

	/**
	 * Only RESULT_OK results are shown; pay_result becomes the first line and error_msg and
	 * extra_msg follow through showMsg.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			showMsg(data.getExtras().getString("pay_result"),
					data.getExtras().getString("error_msg"),
					data.getExtras().getString("extra_msg"));
		}

	}

	/**
	 * Appends each non-null, non-empty message on its own line, e.g. ("fail", "cancel", "") gives
	 * "fail\ncancel"; a null or empty message adds nothing.
	 */
	public void showMsg(String title, String msg1, String msg2) {
		String str = title;
		if (null !=msg1 && msg1.length() != 0) {
			str += "\n" + msg1;
		}
		if (null != msg2 &&msg2.length() != 0) {
			str += "\n" + msg2;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(str);
		builder.setTitle("提示");
		builder.setPositiveButton("OK", null);
		builder.create().show();
	}

	@OnClick(R.id.ll_pay_weixin)
	public void payWeiXin(View v){
		iv_pay_weixin.setImageResource(R.drawable.pay_check);
		iv_pay_zfb.setImageResource(R.drawable.pay_uncheck);
		iv_pay_yl.setImageResource(R.drawable.pay_uncheck);
		iv_pay_bd.setImageResource(R.drawable.pay_uncheck);
		channel = CHANNEL_WECHAT;
	}
	
	@OnClick(R.id.ll_pay_zfb)
	public void payAlipay(View v){
		iv_pay_weixin.setImageResource(R.drawable.pay_uncheck);
		iv_pay_zfb.setImageResource(R.drawable.pay_check);
		iv_pay_yl.setImageResource(R.drawable.pay_uncheck);
		iv_pay_bd.setImageResource(R.drawable.pay_uncheck);
		channel = CHANNEL_ALIPAY;
	}
	
	@OnClick(R.id.ll_pay_yl)
	public void payUnionpay(View v){
		iv_pay_weixin.setImageResource(R.drawable.pay_uncheck);
		iv_pay_zfb.setImageResource(R.drawable.pay_uncheck);
		iv_pay_yl.setImageResource(R.drawable.pay_check);
		iv_pay_bd.setImageResource(R.drawable.pay_uncheck);
		channel = CHANNEL_UPMP;
	}
	
	/**
	 * Leaves channel and the check images unchanged and only shows a not-yet-available toast.
	 */
	@OnClick(R.id.ll_pay_baidu)
	public void payBaidu(View v){
		showToast("暂未开通");
	}
	
	/**
	 * Sends the request with the channel last chosen, or wx if no row was tapped.
	 */
	@OnClick(R.id.btn_commit)
	public void payCommit(View v){
		loadData(channel);
	}
	
	@OnClick(R.id.iv_return)
	public void back(View v){
		finish();
	}
	
	/**
	 * Short toast used by the request failure and the unavailable channel row.
	 */
	public void showToast(String str){
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}
}
