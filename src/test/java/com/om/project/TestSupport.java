package com.om.project;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.om.project.constant.UrlConstant;
import com.om.stub.server.AppServer;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

/** The app server stand-in on the port that om.host names (pom.xml), and waiting for background work. */
public final class TestSupport {

	private static AppServer server;

	public static synchronized AppServer server() throws Exception {
		if (server == null) {
			server = AppServer.start(new URL(UrlConstant.HOST).getPort(), "stubs/server/data.json");
		}
		return server;
	}

	/** Gives a stand-in its device input: writes text to a file and names it in the property. */
	public static void input(String property, String text) throws Exception {
		File file = File.createTempFile("om-input", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
		System.setProperty(property, file.getPath());
	}

	/** Runs the main looper until cond holds (requests answer on worker threads, then post to it). */
	public static void waitFor(BooleanSupplier cond) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}
}
