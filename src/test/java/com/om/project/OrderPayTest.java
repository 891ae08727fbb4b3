/*
 * Checks the order list reached from the side menu and the payment screen, logged in as user 1
 * against the shared local server. The first test walks MainActivity to the order tabs and follows
 * the to-pay button into PayActivity, checking the extras it carries. The second starts
 * PayActivity directly with those same extras, picks Alipay, runs the payment activity it starts,
 * and feeds that activity's result back to PayActivity, which must show it in a dialog.
 */
package com.om.project;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.om.project.ui.activity.MainActivity;
import com.om.project.ui.activity.PayActivity;
import com.om.project.utils.SPUtils;
import com.pingplusplus.android.PaymentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

/** Orders and payment. */
@RunWith(RobolectricTestRunner.class)
public class OrderPayTest {

	private Application app;

	/**
	 * No activity is built here; each test builds the one it needs.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		SPUtils.writeSp(app, "islogin", true);
		SPUtils.writeSp(app, "userId", "1");
		SPUtils.writeSp(app, "token", "tok-1");
	}

	/** Waits for the shown order list to hold one order of this price. */
	private ListView orders(Activity main, String price) throws Exception {
		// The price tells the tabs apart: the default tab must show one order of 35.5, the doing
		// tab one of 0.01, so the wait ends only when the wanted tab's answer is listed.
		TestSupport.waitFor(() -> {
			ListView lv = main.findViewById(R.id.lv_message);
			return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() == 1
					&& price.equals(((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.tv_price))
							.getText().toString());
		});
		return main.findViewById(R.id.lv_message);
	}

	@Test
	public void ordersTabsListOrdersAndToPayOpensPay() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The view is looked up until it exists before it is clicked.
		TestSupport.waitFor(() -> main.findViewById(R.id.iv_person_center) != null);
		main.findViewById(R.id.iv_person_center).performClick();
		TestSupport.waitFor(() -> main.findViewById(R.id.left_order) != null);
		main.findViewById(R.id.left_order).performClick();
		orders(main, "35.5");

		main.findViewById(R.id.order_doing).performClick();
		ListView lv = orders(main, "0.01");
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.bt_topay).performClick();
		Intent pay = shadowOf(app).getNextStartedActivity();
		assertEquals(PayActivity.class.getName(), pay.getComponent().getClassName());
		// A delta of 0 demands exactly the double 0.01.
		assertEquals(0.01, pay.getDoubleExtra("amount", 0), 0);
		assertEquals("OM20160502001", pay.getStringExtra("order_no"));
		assertEquals(2, pay.getIntExtra("id", 0));
	}

	@Test
	public void alipayIsChargedAndTheUnpaidAnswerShown() throws Exception {
		// The same extras the to-pay button sends, so the pay screen is tested without going
		// through the list.
		Intent start = new Intent(app, PayActivity.class).putExtra("amount", 0.01)
				.putExtra("order_no", "OM20160502001").putExtra("id", 2);
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, start).setup().get();
		pay.findViewById(R.id.ll_pay_zfb).performClick();
		assertEquals(R.drawable.pay_check, mark(pay, R.id.iv_pay_zfb));
		assertEquals(R.drawable.pay_uncheck, mark(pay, R.id.iv_pay_weixin));

		pay.findViewById(R.id.btn_commit).performClick();
		// The charge comes from a server request, so the payment activity starts only after its
		// answer.
		TestSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
		IntentForResult started = shadowOf(pay).getNextStartedActivityForResult();
		assertEquals(app.getPackageName() + ".wxapi.WXPayEntryActivity",
				started.intent.getComponent().getClassName());
		JSONObject charge = JSONObject.parseObject(started.intent.getStringExtra(PaymentActivity.EXTRA_CHARGE));
		// The amount is compared through BigDecimal.toPlainString, so 0.01 is checked as text and
		// not as a rounded double.
		assertEquals("0.01", charge.getBigDecimal("amount").toPlainString());
		assertEquals("OM20160502001", charge.getString("order_no"));
		assertEquals("alipay", charge.getString("channel"));

		// The payment activity runs from the same intent; its result code and data are then handed
		// to PayActivity by receiveResult, which calls onActivityResult as the system would.
		PaymentActivity payment = Robolectric.buildActivity(PaymentActivity.class, started.intent).setup().get();
		shadowOf(pay).receiveResult(started.intent, shadowOf(payment).getResultCode(),
				shadowOf(payment).getResultIntent());
		assertEquals("fail\n支付服务不可用",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/**
	 * Returns the resource id the ImageView's drawable was created from, so checked and unchecked
	 * marks compare as R.drawable ids.
	 */
	private static int mark(Activity a, int id) {
		return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
