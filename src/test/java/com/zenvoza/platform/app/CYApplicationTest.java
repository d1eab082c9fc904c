/*
 * Checks what the application does when it starts, and one broadcast it relays. On start it makes
 * itself the shared context, initialises the SDK with app id 1000 and starts the platform's
 * DownloadService. A system package-added broadcast is re-sent as the platform's app-install
 * action, with the package name as the packageName extra.
 */
package com.zenvoza.platform.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.zenlanor.sdk.core.SDKControler;
import com.zenvoza.platform.core.CYActions;
import com.zenvoza.platform.download.DownloadService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CYApplicationTest {

	@Test
	public void startInitialisesSdkAndStartsControler() {
		CYApplication app = (CYApplication) RuntimeEnvironment.getApplication();
		assertSame(app, CYApplication.getContext());
		assertTrue(SDKControler.isInitialize());
		assertEquals(1000L, SDKControler.getAppId());
		// AppControler.init binds (and first starts) the platform's download service
		boolean started = false;
		Intent intent;
		// Every started service is drained, since others may start too. The test only needs one of
		// them to be DownloadService.
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			started |= DownloadService.class.getName().equals(intent.getComponent().getClassName());
		}
		assertTrue(started);
	}

	@Test
	public void packageAddedIsBroadcastAsAppInstall() {
		CYApplication app = (CYApplication) RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.game")));
		// Idling the main looper lets the receiver run, so its re-sent broadcast is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		Intent found = null;
		for (Intent i : shadowOf(app).getBroadcastIntents()) {
			// If several app-install broadcasts are recorded, the loop keeps the last one.
			if (CYActions.ACTION_APP_INSTALL.equals(i.getAction())) {
				found = i;
			}
		}
		assertEquals("com.example.game", found.getStringExtra("packageName"));
	}
}
