/*
 * Checks that after init and the login dialog the SDK's handler is the default uncaught-exception
 * handler, and that a thread dying of an exception is reported to the test server as a statistics
 * record with id 2 whose errorlog holds a unique marker.
 */
package com.zenlanor.sdk.core;

import static com.zenlanor.sdk.AccountTestSupport.*;
import static com.zenlanor.sdk.SdkTestGame.*;
import static org.junit.Assert.*;



import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrashReportTest {

	private static boolean reported(String marker) {
		JSONArray stats = server("stats?id=2").optJSONArray("stats");
		// A missing stats array counts as not reported yet, so polling can continue.
		for (int i = 0; stats != null && i < stats.length(); i++) {
			if (stats.optJSONObject(i).optString("errorlog").contains(marker)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void uncaughtCrashIsReportedAs601Id2() throws Exception {
		start();
		invokeLogin();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		assertTrue(handler instanceof AppUncaughtExceptionHandler);

		String marker = "crash-" + freshName();
		Thread t = new Thread(new Runnable() {
			public void run() {
				// The unique marker separates this crash from any other record with id 2.
				throw new IllegalStateException(marker);
			}
		});
		t.start();
		// join guarantees the handler has run, but the report may still be in flight, so the
		// server is polled.
		t.join();
		waitUntil("601 id 2", () -> reported(marker));
	}
}
