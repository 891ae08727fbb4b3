/*
 * Runs MainActivity logged in as user 1, with the device location and place search of the baidu
 * classes read from files named in system properties, to check the frequent-places screen, setting
 * the company on the map, navigating to a frequent place and going home. setUp writes those inputs
 * before the activity exists and waits until the application holds a location fix, so each test
 * starts at 116.39, 39.9. Navigation is checked through the last broadcast, the started
 * BNDemoGuideActivity and the route nodes the navigation manager last planned. tearDown clears the
 * properties so later test classes get no location or places.
 */
package com.om.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.om.project.application.BaseApplication;
import com.om.project.bean.AddressGoInfo;
import com.om.project.ui.activity.AlwaysGoSetActivity;
import com.om.project.ui.activity.BNDemoGuideActivity;
import com.om.project.ui.activity.MainActivity;
import com.om.project.utils.SPUtils;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Home, company and frequent places, quick navigation and go home. */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest {

	/**
	 * The address the place search returns for 国贸; the map screen's dialog and, after saving, the
	 * company button must both show it.
	 */
	private static final String GUOMAO = "北京市朝阳区建国门外大街1号";

	private Application app;
	/**
	 * The controller is kept rather than the activity, so a test can pause, stop and restart it
	 * around another activity.
	 */
	private ActivityController<MainActivity> main;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		SPUtils.writeSp(app, "islogin", true);
		SPUtils.writeSp(app, "userId", "1");
		SPUtils.writeSp(app, "token", "tok-1");
		// This fix is the current position; going home must use it unchanged as the route's start
		// node.
		TestSupport.input("baidu.location", "{\"longitude\":116.39,\"latitude\":39.9,\"city\":\"北京市\",\"addrStr\":\"北京市东城区\"}");
		TestSupport.input("baidu.places", "[{\"uid\":\"gm\",\"name\":\"国贸\",\"address\":\"" + GUOMAO
				+ "\",\"city\":\"北京市\",\"x\":116.461,\"y\":39.909}]");
		main = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.waitFor(() -> ((BaseApplication) app).location != null);
	}

	@After
	public void tearDown() {
		System.clearProperty("baidu.location");
		System.clearProperty("baidu.places");
	}

	/** Clicks a view of the shown fragment; returns the view of the fragment shown then. */
	private View click(int id) {
		// The first shown() settles pending commits so the view is found in the current fragment;
		// the second returns the fragment shown after the click.
		shown().findViewById(id).performClick();
		return shown();
	}

	private View shown() {
		shadowOf(Looper.getMainLooper()).idle();
		return main.get().getSupportFragmentManager().findFragmentById(R.id.fl_main).getView();
	}

	/** Lets MainActivity init navigation and plan (it waits 1.5 s after init), then opens the screen it started. */
	private void opensGuide() {
		// idleFor advances Robolectric's looper clock, so the 1.5 s wait costs no real time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent guide = shadowOf(app).getNextStartedActivity();
		assertEquals(BNDemoGuideActivity.class.getName(), guide.getComponent().getClassName());
		Robolectric.buildActivity(BNDemoGuideActivity.class, guide).setup();
	}

	@Test
	public void companySetOnTheMapShowsOnReturn() throws Exception {
		click(R.id.iv_person_center);
		View v = click(R.id.left_always_go);
		Button home = v.findViewById(R.id.bt_home);
		ListView list = v.findViewById(R.id.lv_alw);
		// Both the home button text and the list come from server answers, so both are waited for.
		TestSupport.waitFor(() -> list.getAdapter() != null && home.getText().toString().equals("北京市东城区东长安街1号"));
		assertEquals("北京西站", ((AddressGoInfo) list.getAdapter().getItem(0)).getAddress());

		v.findViewById(R.id.bt_company).performClick();
		Intent set = shadowOf(app).getNextStartedActivity();
		// MainActivity is paused and stopped as when the map screen covers it; its later restart
		// must bring the new company address.
		main.pause().stop();
		AlwaysGoSetActivity map = Robolectric.buildActivity(AlwaysGoSetActivity.class, set).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// Tapping the map's marker view must show a dialog with the searched address; confirming
		// saves it and finishes the map screen.
		map.findViewById(R.id.iv).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(GUOMAO, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(map.isFinishing());
		TestSupport.waitFor(() -> "保存成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server must now hold the searched place's longitude 116.461 as x.
		assertEquals(116.461, (Double) TestSupport.server().places("1", 1).get(0).get("x"), 1e-9);

		main.restart().start().resume();
		// v was captured before leaving, so the check needs the same fragment view to stay shown
		// across the restart.
		Button company = v.findViewById(R.id.bt_company);
		TestSupport.waitFor(() -> company.getText().toString().equals(GUOMAO));
	}

	@Test
	public void tappingAFrequentPlaceNavigatesToIt() throws Exception {
		// Storage is set as mounted here; the no-card test sets it unmounted and expects
		// navigation init to fail.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ListView list = click(R.id.main_btn_go).findViewById(R.id.lv_alw);
		TestSupport.waitFor(() -> list.getAdapter() != null);
		AddressGoInfo place = (AddressGoInfo) list.getAdapter().getItem(0);
		assertEquals("北京西站", place.getAddress());
		list.getAdapter().getView(0, null, list).performClick();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		Intent navi = sent.get(sent.size() - 1);
		assertEquals("com.om.navi", navi.getAction());
		// A delta of 0: the broadcast must carry the place's stored coordinates unchanged.
		assertEquals(place.getX(), navi.getDoubleExtra("sx", 0), 0);
		assertEquals(place.getY(), navi.getDoubleExtra("sy", 0), 0);
		opensGuide();
	}

	@Test
	public void goHomePlansFromHereToHomeInGcj02() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Home is stored as strings; the route must start at the raw location fix and end at home
		// converted from BD09.
		SPUtils.writeSp(app, "homex", "116.404");
		SPUtils.writeSp(app, "homey", "39.915");
		click(R.id.main_gohome);
		opensGuide();
		List<BNRoutePlanNode> nodes = BaiduNaviManager.getInstance().getLastRoutePlanNodes();
		assertEquals(116.39, nodes.get(0).getLongitude(), 1e-9);
		assertEquals(39.9, nodes.get(0).getLatitude(), 1e-9);
		// BD09 -> GCJ02
		double k = Math.PI * 3000 / 180, x = 116.404 - 0.0065, y = 39.915 - 0.006;
		// Shifts home by 0.0065 and 0.006, giving x = 116.3975 and y = 39.909, then corrects
		// radius and angle with small sine and cosine terms before converting back to longitude
		// and latitude.
		double z = Math.hypot(x, y) - 0.00002 * Math.sin(y * k), t = Math.atan2(y, x) - 0.000003 * Math.cos(x * k);
		assertEquals(z * Math.cos(t), nodes.get(1).getLongitude(), 1e-7);
		assertEquals(z * Math.sin(t), nodes.get(1).getLatitude(), 1e-7);
	}

	@Test
	public void goHomeWithoutAnSdCardIsToldAndTheDialogCloses() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		// The navigation manager is a singleton kept across tests, so uninit makes this test's
		// init run again and meet the unmounted storage.
		BaiduNaviManager.getInstance().uninit();
		SPUtils.writeSp(app, "homex", "116.404");
		SPUtils.writeSp(app, "homey", "39.915");
		click(R.id.main_gohome);
		assertEquals("导航初始化失败", ShadowToast.getTextOfLatestToast());
		// Both the failure toast and the closed progress dialog are expected.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void goHomeWithNoHomeSavedIsTold() throws Exception {
		// Robolectric gives each test fresh preferences, so no home written by another test is
		// present here.
		click(R.id.main_gohome);
		assertEquals("还没设置地址", ShadowToast.getTextOfLatestToast());
		// No navigation screen is started when no home is saved.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
