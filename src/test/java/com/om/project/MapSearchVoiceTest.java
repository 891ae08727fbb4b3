/*
 * Exercises MainActivity's map screens with a logged-in user and canned inputs fed through
 * TestSupport.input. These are a location fix in Beijing and two places, one in Beijing and one in
 * Shanghai, plus speech answers set per test. Results are read from marker views on the map, from
 * toasts, and from the last broadcast, whose sx and sy extras carry the target coordinates.
 */
package com.om.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.om.project.ui.activity.MainActivity;
import com.om.project.ui.fragment.BaiduSearchFragment;
import com.om.project.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

/** Footmarks, place search and voice. */
@RunWith(RobolectricTestRunner.class)
public class MapSearchVoiceTest {

	private Application app;
	private MainActivity main;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		SPUtils.writeSp(app, "islogin", true);
		SPUtils.writeSp(app, "userId", "1");
		SPUtils.writeSp(app, "token", "tok-1");
		TestSupport.input("baidu.location",
				"{\"longitude\":116.404,\"latitude\":39.915,\"city\":\"北京市\",\"addrStr\":\"北京市东城区东长安街\"}");
		TestSupport.input("baidu.places", "[{\"uid\":\"p1\",\"name\":\"王府井百货\",\"address\":\"北京市东城区王府井大街255号\","
				+ "\"city\":\"北京市\",\"x\":116.417,\"y\":39.915},{\"uid\":\"p2\",\"name\":\"外滩\","
				+ "\"address\":\"上海市黄浦区中山东一路\",\"city\":\"上海市\",\"x\":121.49,\"y\":31.24}]");
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@After
	public void tearDown() {
		// Clears all three canned inputs so none leaks into the next test.
		for (String p : new String[] { "baidu.location", "baidu.places", "iflytek.understand" }) {
			System.clearProperty(p);
		}
	}

	private void click(int id) {
		assertTrue(main.findViewById(id).performClick());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The map's marker view titled so, or null. */
	private View marker(String title) {
		// Markers are looked for only among the map view's direct children, matched by exact
		// TextView text.
		ViewGroup map = main.findViewById(R.id.mapv);
		for (int i = 0; i < map.getChildCount(); i++) {
			View v = map.getChildAt(i);
			if (v instanceof TextView && title.equals(((TextView) v).getText().toString())) {
				return v;
			}
		}
		return null;
	}

	private void assertSent(String action, double sx, double sy) {
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		// Only the newest broadcast is checked; a missing sx or sy extra reads as 0 and so fails.
		Intent last = sent.get(sent.size() - 1);
		assertEquals(action, last.getAction());
		assertEquals(sx, last.getDoubleExtra("sx", 0), 1e-9);
		assertEquals(sy, last.getDoubleExtra("sy", 0), 1e-9);
	}

	@Test
	public void footmarkMarkerOpensAddressAndNavigates() throws Exception {
		click(R.id.home_btn_foot);
		// The footmark markers appear only after a wait, so they are polled for before clicking.
		TestSupport.waitFor(() -> marker("北京南站") != null);
		assertTrue(marker("北京南站").performClick());
		assertEquals("北京南站", ((TextView) main.findViewById(R.id.tv_footmark_pop)).getText().toString());
		assertTrue(main.findViewById(R.id.iv_footitem).performClick());
		assertSent("com.om.footmark", 116.385, 39.871);
	}

	private void search(String key) throws Exception {
		((EditText) main.findViewById(R.id.et_searchkey)).setText(key);
		click(R.id.btn_search);
	}

	@Test
	public void placeSearchShowsPlaceAndNavigates() throws Exception {
		click(R.id.home_btn_search);
		search("外滩");
		// 外滩 is a canned place in Shanghai while the fix is in Beijing, and the toast names the
		// city where it was found.
		assertEquals("在上海市,找到结果", ShadowToast.getTextOfLatestToast());
		search("不存在");
		assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
		search("王府井");
		assertTrue(marker("王府井百货").performClick());
		shadowOf(Looper.getMainLooper()).idle();
		// Clicking a marker fills tv_add with the name and address joined by ": ".
		assertEquals("王府井百货: 北京市东城区王府井大街255号",
				((TextView) main.findViewById(R.id.tv_add)).getText().toString());
		click(R.id.iv_na);
		// The navigation broadcast carries the place's own coordinates unchanged.
		assertSent("com.om.navi", 116.417, 39.915);
	}

	/** What the user will say, as the speech cloud understands it. */
	private void say(String service, String slots) throws Exception {
		// An answer with rc 0, a service and its slots is what the voice screen acts on.
		TestSupport.input("iflytek.understand",
				"{\"rc\":0,\"service\":\"" + service + "\",\"semantic\":{\"slots\":" + slots + "}}");
	}

	/** Opens the voice screen, which starts listening (answers posted, then the screen it opens waits ~0.5 s). */
	private void listen() {
		click(R.id.main_btn_voice);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void voiceMapRequestNavigatesHotelRequestSearches() throws Exception {
		// A map request whose end point names a canned place leads straight to the navigation
		// broadcast with that place's coordinates.
		say("map", "{\"endLoc\":{\"poi\":\"王府井百货\",\"cityAddr\":\"CURRENT_CITY\"}}");
		listen();
		assertSent("com.om.navi", 116.417, 39.915);

		// back on the voice screen it listens again
		say("hotel", "{\"name\":\"王府井\",\"location\":{\"city\":\"CURRENT_CITY\"}}");
		// The next answer is set before going back, because the voice screen listens again as soon
		// as it shows.
		main.getSupportFragmentManager().popBackStackImmediate();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The hotel request opens the place search screen with the matching place marked.
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof BaiduSearchFragment);
		assertTrue(marker("王府井百货") != null);
	}

	@Test
	public void voiceRequestForUnknownPlaceIsTold() throws Exception {
		// 火星基地 is not among the canned places, so the lookup finds nothing.
		say("map", "{\"endLoc\":{\"poi\":\"火星基地\",\"cityAddr\":\"CURRENT_CITY\"}}");
		listen();
		assertEquals("未找到该地点", ShadowToast.getTextOfLatestToast());
	}
}
