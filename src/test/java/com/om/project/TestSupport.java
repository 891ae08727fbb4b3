package com.om.project;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.om.stub.server.AppServer;

import java.util.function.BooleanSupplier;

/** The app server stand-in on the port that om.host names (pom.xml), and waiting for background work. */
public final class TestSupport {

	private static AppServer server;

	public static synchronized AppServer server() throws Exception {
		if (server == null) {
			server = AppServer.start(18080, "stubs/server/data.json");
		}
		return server;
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
