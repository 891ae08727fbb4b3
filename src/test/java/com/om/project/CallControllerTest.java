/*
 * Drives MainActivity's call button against the stub app server and a local XMPP server. A
 * logged-in driver taps call, and the app uploads its position and dials out. A destination then
 * arrives by XMPP chat message or from the server's stored messages, and after hang-up the guide
 * screen opens with a route to it. Each test seeds login state with start() and advances the main
 * looper by hand. tearDown closes both XMPP connections so none leaks into later tests.
 */
package com.om.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.om.project.constant.UrlConstant;
import com.om.project.service.ChatService;
import com.om.project.ui.activity.BNDemoGuideActivity;
import com.om.project.ui.activity.MainActivity;
import com.om.project.utils.SPUtils;
import com.om.project.utils.XmppTool;
import com.om.stub.server.Sign;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.Map;

/** Call the controller, destination pushed over XMPP, navigation after hang-up. */
@RunWith(RobolectricTestRunner.class)
public class CallControllerTest {

	private Application app;
	/**
	 * A second XMPP client that plays the controller pushing a destination; it is a field so
	 * tearDown can disconnect it even after a failed assertion.
	 */
	private XMPPConnection controller;
	private TelephonyManager tm;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The default fix; theCallSendsWhereTheDriverIsNowAndNothingWithoutAFix clears it to start
		// without one.
		TestSupport.input("baidu.location", "{\"longitude\":116.30,\"latitude\":39.98,\"city\":\"北京市\"}");
	}

	@After
	public void tearDown() {
		System.clearProperty("baidu.location");
		XmppTool.closeConnection();
		if (controller != null) {
			controller.disconnect();
		}
	}

	/** Logged in as LoginFragment stores it; MainActivity with ChatService, 300 ms on (XMPP log-in sent). */
	private MainActivity start(String userId, String token, String phone, String password) {
		SPUtils.writeSp(app, "islogin", true);
		SPUtils.writeSp(app, "userId", userId);
		SPUtils.writeSp(app, "token", token);
		SPUtils.writeSp(app, "phonenumber", phone);
		SPUtils.writeSp(app, "password", password);
		Robolectric.buildService(ChatService.class).create();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		tm = (TelephonyManager) main.getSystemService(Context.TELEPHONY_SERVICE);
		idle(300);
		return main;
	}

	private static void idle(long ms) {
		// Runs main-looper tasks due within ms of simulated time; idle(0) runs only what is
		// already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** The phone dials out and the call is answered. */
	private void dialled() {
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL));
		// An outgoing-call broadcast followed by an OFFHOOK state and a phone-state broadcast
		// reads as an answered call; setting IDLE later acts as the hang-up.
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		idle(0);
	}

	/** After hang-up: the guide screen opened, the route's end (GCJ02) returned. */
	private BNRoutePlanNode navigated() throws Exception {
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		assertEquals(BNDemoGuideActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// Index 1 of the last route plan is taken as its end node.
		return BaiduNaviManager.getInstance().getLastRoutePlanNodes().get(1);
	}

	@Test
	public void pushedDestinationIsNavigatedAfterHangUp() throws Exception {
		MainActivity main = start("1", "tok-1", "13800000000", "123456");
		// Waits until the XMPP log-in is recorded, so the pushed message later has a logged-in
		// receiver.
		TestSupport.waitFor(() -> SPUtils.readSp(app, "message_islogin", false));
		main.findViewById(R.id.main_call).performClick();
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent call = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:02000000000", call.getDataString());
		// The server keeps the last position uploaded for user 1; the fix of 116.30, 39.98 must
		// arrive as about 116.3065, 39.986.
		double[] p = TestSupport.server().lastPosition("1");
		assertEquals(116.3065, p[0], 0.001); // GCJ02 fix sent as BD09
		assertEquals(39.986, p[1], 0.001);

		dialled();
		// The controller logs in to the same local server and addresses the chat to the driver's
		// phone number at localhost.
		ConnectionConfiguration config = new ConnectionConfiguration("localhost", 5222);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		controller = new XMPPConnection(config);
		controller.connect();
		controller.login("controller", "controller");
		controller.getChatManager().createChat("13800000000@localhost", null)
				.sendMessage("{\"x\":\"116.40\",\"y\":\"39.91\"}");
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		idle(1500);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		idle(2000);
		BNRoutePlanNode end = navigated();
		// The pushed 116.40, 39.91 returns as a route end 0.0065 lower in longitude and 0.006
		// lower in latitude, within 0.001.
		assertEquals(116.3935, end.getLongitude(), 0.001);
		assertEquals(39.904, end.getLatitude(), 0.001);
	}

	@Test
	public void withoutXmppTheLatestNavigationMessageIsNavigated() throws Exception {
		// A fresh 11-digit number starting with 17, so the registration below does not hit an
		// existing account.
		String phone = String.format("17%09d", System.nanoTime() % 1000000000L);
		HttpURLConnection c = (HttpURLConnection) new URL(UrlConstant.HOST + "/register/submit.do").openConnection();
		c.setDoOutput(true);
		// Registers through the server's HTTP API with the fields signed by Sign.of, then reads
		// the new user's id and token from the JSON reply.
		c.getOutputStream().write(("sign=" + URLEncoder.encode(
				Sign.of(Map.of("phoneNo", phone, "password", "pw1234")), "UTF-8")).getBytes());
		JSONObject user = JSON.parseObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
		// A navigation message stored on the server for this user is the only source of a
		// destination, since this account has no XMPP log-in.
		TestSupport.server().addMessage(user.getString("id"), 1, Map.of("x", 116.35, "y", 39.95));

		start(user.getString("id"), user.getString("token"), phone, "pw1234");
		// With a default of true, the wait ends only once the app has written false.
		TestSupport.waitFor(() -> !SPUtils.readSp(app, "message_islogin", true)); // no XMPP account
		dialled();
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE);
		idle(3000);
		BNRoutePlanNode end = navigated();
		assertEquals(116.3435, end.getLongitude(), 0.001);
		assertEquals(39.944, end.getLatitude(), 0.001);
	}

	@Test
	public void theCallSendsWhereTheDriverIsNowAndNothingWithoutAFix() throws Exception {
		System.clearProperty("baidu.location");
		MainActivity main = start("1", "tok-1", "", "");
		main.findViewById(R.id.main_call).performClick();
		// Without a fix, the click only toasts and no call is started.
		idle(800);
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedActivity());

		TestSupport.input("baidu.location", "{\"longitude\":116.30,\"latitude\":39.98}");
		idle(1000);
		TestSupport.input("baidu.location", "{\"longitude\":116.50,\"latitude\":39.90}"); // the driver moved on
		idle(1000);
		// Both calls must upload the latest fix, 116.50 seen as 116.5065, not the earlier 116.30.
		for (int call = 0; call < 2; call++) { // the same place each time
			main.findViewById(R.id.main_call).performClick();
			TestSupport.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
			shadowOf(app).getNextStartedActivity();
			assertEquals(116.5065, TestSupport.server().lastPosition("1")[0], 0.001);
		}
	}

	@Test
	public void refusedPositionPlacesNoCall() throws Exception {
		// The token "expired" makes the server refuse the position; the fix still succeeds, as the
		// toast shows, yet no call is placed.
		MainActivity main = start("1", "expired", "", "");
		main.findViewById(R.id.main_call).performClick();
		TestSupport.waitFor(() -> "定位成功".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
