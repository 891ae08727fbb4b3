/*
 * Starts SplashActivity under Robolectric against the shared local server and checks where it
 * leads: the guide on first run, MainActivity with the home fragment later, an update dialog for
 * an older installed version, and a cleared login when the stored token is expired. startSplash
 * advances the looper clock in 100 ms steps until a screen was started or an alert dialog exists,
 * and returns the started intent, which is null when only a dialog appeared. The last test drives
 * GuideActivity's pager to its last page directly.
 */
package com.om.project;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.om.project.ui.activity.GuideActivity;
import com.om.project.ui.activity.MainActivity;
import com.om.project.ui.activity.SplashActivity;
import com.om.project.ui.fragment.HomeFragment;
import com.om.project.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** Start and guide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private Application app;

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		// No preferences are written, so the first test starts as a first run.
		app = RuntimeEnvironment.getApplication();
	}

	/** Starts the splash and lets its clock run (it stays two seconds) until it opens a screen or a dialog. */
	private Intent startSplash() throws Exception {
		Robolectric.buildActivity(SplashActivity.class).setup();
		TestSupport.waitFor(() -> {
			// Each round moves the looper clock 100 ms, so the two-second stay passes in about
			// twenty rounds; waitFor's ten-second limit counts real time.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			return shadowOf(app).peekNextStartedActivity() != null || ShadowAlertDialog.getLatestAlertDialog() != null;
		});
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void firstRunOpensGuideLaterRunsMainWithHome() throws Exception {
		assertEquals(GuideActivity.class.getName(), startSplash().getComponent().getClassName());

		// With first stored as false, the splash must skip the guide.
		SPUtils.writeSp(app, "first", false);
		Intent next = startSplash();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main) instanceof HomeFragment);
	}

	@Test
	public void olderVersionIsOfferedTheUpdate() throws Exception {
		// An installed version of 0.9 must be older than the one the server offers.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		// null here means no screen was started: the splash stopped at the dialog.
		assertEquals(null, startSplash());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialog);
		assertEquals("更新提醒", shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void expiredTokenClearsLogin() throws Exception {
		SPUtils.writeSp(app, "token", "expired");
		SPUtils.writeSp(app, "islogin", true);
		startSplash();
		// The key is read with a default of true, so the wait ends only once false is stored.
		TestSupport.waitFor(() -> !SPUtils.readSp(app, "islogin", true));
	}

	@Test
	public void guideButtonOnLastPageOpensMain() throws Exception {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		View button = guide.findViewById(R.id.goMainBtn);
		assertEquals(View.GONE, button.getVisibility());
		android.support.v4.view.ViewPager pager = guide.findViewById(R.id.guideVp);
		// Jumps to the third page without animation; the fake drag start and end then run the
		// pager's scroll callbacks, after which the button must be visible.
		pager.setCurrentItem(2, false);
		pager.beginFakeDrag();
		pager.endFakeDrag();
		assertEquals(View.VISIBLE, button.getVisibility());
		assertTrue(button.performClick());
		// The click must store first as false before opening MainActivity.
		assertFalse(SPUtils.readSp(app, "first", true));
		assertEquals(MainActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
	}
}
