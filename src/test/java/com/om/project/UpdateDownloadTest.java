/*
 * Checks the update path from the splash dialog to the installed APK, and the DownloadManager and
 * DownloadTool helpers, against the APK the shared local server serves. The first test accepts the
 * update offered to an older version, runs the UpdateService that was started, waits for the
 * finished notification and compares the saved file with the server's bytes before finding the
 * install intent. The other tests record each callback of both helpers in heard, in order, so
 * whole sequences of start, progress, success and failure compare as one list.
 */
package com.om.project;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.om.project.constant.UrlConstant;
import com.om.project.service.UpdateService;
import com.om.project.ui.activity.SplashActivity;
import com.om.project.ui.engine.DownloadManager;
import com.om.project.ui.engine.DownloadTool;
import com.om.project.utils.FileUtils;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Update and downloads. */
@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {

	private Application app;
	private String apk;
	/**
	 * Callbacks in arrival order: files on success, "fail", "start" and progress percentages;
	 * cleared when one test switches helpers.
	 */
	private final List<Object> heard = new ArrayList<>();

	@Before
	public void setUp() throws Exception {
		TestSupport.server();
		app = RuntimeEnvironment.getApplication();
		apk = UrlConstant.HOST + "/download/app-update.apk";
	}

	@Test
	public void acceptedUpdateIsDownloadedAndInstalled() throws Exception {
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
		Robolectric.buildActivity(SplashActivity.class).setup();
		TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestSupport.waitFor(() -> shadowOf(app).peekNextStartedService() != null);
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
		// The service is built and given the start intent with flags 0 and start id 1.
		Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);

		NotificationManager nm = app.getSystemService(NotificationManager.class);
		// Waits for notification id 0 to show the finished text.
		TestSupport.waitFor(() -> shadowOf(nm).getNotification(0) != null && "下载完毕".equals(
				shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT)));
		// getDir is joined by plain concatenation, so it must end with a path separator.
		File file = new File(FileUtils.getDir(app) + "app-update.apk");
		assertArrayEquals(TestSupport.server().apkBytes(), Files.readAllBytes(file.toPath()));
		Intent install;
		// Other activities may have been started before the install, so intents are taken off the
		// queue until the ACTION_VIEW one.
		do {
			install = shadowOf(app).getNextStartedActivity();
		} while (!Intent.ACTION_VIEW.equals(install.getAction()));
		assertEquals(Uri.fromFile(file), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	private DownloadManager.OnDownloadListener managerListener() {
		return new DownloadManager.OnDownloadListener() {
			public void onDownloadSuccess(File file) {
				heard.add(file);
			}

			public void onDownloadFail() {
				heard.add("fail");
			}
		};
	}

	private DownloadTool tool() {
		DownloadTool tool = new DownloadTool();
		tool.setOnDownloadListener(new DownloadTool.OnDownloadListener() {
			public void startDowanload() {
				heard.add("start");
			}

			public void downloadPercent(int percent) {
				heard.add(percent);
			}

			public void onDownloadSuccess(File file) {
				heard.add(file);
			}

			public void onDownloadFail() {
				heard.add("fail");
			}
		});
		return tool;
	}

	@Test
	public void downloadsArriveNamedAfterTheUrl() throws Exception {
		File dir = app.getCacheDir();
		DownloadManager.download(apk, dir, managerListener());
		TestSupport.waitFor(() -> heard.size() == 1);
		// The saved file must take the URL's last path segment as its name, inside the given
		// directory.
		File file = new File(dir, "app-update.apk");
		assertEquals(file, heard.get(0));
		assertArrayEquals(TestSupport.server().apkBytes(), Files.readAllBytes(file.toPath()));

		heard.clear();
		tool().downloadApp(apk);
		// Three callbacks are awaited: start, one progress of 100 and success with the file.
		TestSupport.waitFor(() -> heard.size() == 3);
		// DownloadTool is given no directory; it must save into the external storage directory.
		file = new File(Environment.getExternalStorageDirectory(), "app-update.apk");
		assertEquals(List.of("start", 100, file), heard);
		assertArrayEquals(TestSupport.server().apkBytes(), Files.readAllBytes(file.toPath()));
	}

	@Test
	public void notFoundIsAFailure() throws Exception {
		String none = UrlConstant.HOST + "/download/none.apk";
		DownloadManager.download(none, app.getCacheDir(), managerListener());
		TestSupport.waitFor(() -> heard.size() == 1);
		tool().downloadApp(none);
		TestSupport.waitFor(() -> heard.size() == 3);
		// The manager reports only "fail"; the tool reports "start" and then "fail", with no
		// progress between.
		assertEquals(List.of("fail", "start", "fail"), heard);
	}
}
