package com.zalnotro.yrz;

import android.os.Looper;

import com.zalnotro.yrz.http.API;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/** Test helper: one backend replacement per sandbox, the app pointed at it, and waiting for its replies. */
public final class Backend {
	private static BackendServer server;

	public static BackendServer start() {
		if (server == null) {
			server = BackendServer.start(0);
			API.URL_BASE = server.baseUrl();
		}
		// ButterKnife's click debounce is one static flag that a view.post turns back on; a test that ends
		// right after a click drops that post with the looper, and every later ButterKnife click is ignored.
		try {
			java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
			enabled.setAccessible(true);
			enabled.setBoolean(null, true);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		return server;
	}

	/** Runs the main looper (and its clock) until the condition holds; fails after 10 s. */
	public static void waitFor(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
		}
	}
}
