// Starts the app the way it is run here: its launcher, SplashActivity, under Robolectric (the host), with the
// app server stand-in on the om.host port and the sample data; follows the activity the splash opens (the
// guide's button tapped as a first-time user would) and prints what each screen shows.
// Run: see README.md ("Start"). Not a test: surefire runs it only when named with -Dtest=AppStart.
package com.om.stub.run;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.om.project.R;
import com.om.project.constant.UrlConstant;
import com.om.project.ui.activity.SplashActivity;
import com.om.stub.server.AppServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		AppServer server = AppServer.start(new URL(UrlConstant.HOST).getPort(), "stubs/server/data.json");
		System.setProperty("baidu.location", "stubs/run/location.json");
		Application app = RuntimeEnvironment.getApplication();
		Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
		while (screen != null) {
			print(screen);
			Intent next = null;
			for (long end = System.currentTimeMillis() + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20)); // the screens' clock runs as the wall clock
				next = shadowOf(app).getNextStartedActivity();
				View guideButton = screen.findViewById(R.id.goMainBtn);
				if (next == null && guideButton != null) {
					guideButton.performClick();
				}
			}
			screen = next == null ? null : Robolectric.buildActivity(
					(Class<Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
		}
		server.stop();
	}

	private static void print(Activity screen) {
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + screen.getClass().getSimpleName());
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("   " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
