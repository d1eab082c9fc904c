/*
 * Robolectric tests of the prompt to install a promoted app. setUp fakes external storage with
 * free space, an active Wi-Fi connection and a bound DownloadService. It then sends the login
 * event so the SDK fetches the recommendation (302) and downloads its APK. Each later login event
 * raises a tip counter, and the tests check at which counts the install confirm opens and that its
 * install button starts installing the downloaded file.
 */
package com.zenlanor.sdk.core;

import static com.zenlanor.sdk.AccountTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.widget.TextView;

import com.zenlanor.sdk.SdkTestGame;
import com.zenlanor.download.DownloadService;
import com.zenlanor.sdk.dialog.InstallConfirmActivity;
import com.zenlanor.sdk.persistence.AppPreferences;
import com.zenlanor.sdk.protocol.CheckAppRecommendTask;
import com.zenlanor.sdk.utils.Rx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CrossPromotionTest {

	private Application mApp;
	private CheckAppRecommendTask.CheckAppRecommendResponse mApp302;

	/** On Wi-Fi, the login event fetches 302 and downloads the promoted APK. */
	@Before
	public void downloadOnWifi() {
		mApp = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registered block counts make free-space checks on external storage pass.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		// Binding to DownloadService returns this instance's binder, so the download runs inside
		// the test.
		shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, DownloadService.class),
				service.onBind(new Intent(mApp, DownloadService.class)));
		SdkTestGame.start();
		// Fetched separately so the test knows the file hash and size to expect.
		mApp302 = new CheckAppRecommendTask().request(APP_ID);
		PlatformEventDispatcher.sendEvent(1, null);
		waitUntil("promoted apk downloaded", () -> DownloadHelper.isDownloadFinish(mApp302.getAppInfo().getFileHash()));
		// The tip counter is reset to 0 and any confirm already started is taken off, so each test
		// counts logins from zero.
		AppPreferences.getInstance().setInstallTipsTimes(0);
		started(InstallConfirmActivity.class);
	}

	/** One more login; the install confirm it opened, if any. */
	private Intent login() {
		int times = AppPreferences.getInstance().getInstallTipsTimes();
		PlatformEventDispatcher.sendEvent(1, null);
		// The counter rises once per login event; only after that is a confirm start looked for.
		waitUntil("tip counted", () -> AppPreferences.getInstance().getInstallTipsTimes() == times + 1);
		return started(InstallConfirmActivity.class);
	}

	@Test
	public void installConfirmOpensOnTheThirdLoginAfterDownload() {
		assertNull(login());
		assertNull(login());
		Intent confirm = login();
		assertNotNull(confirm);
		String path = confirm.getStringExtra("key_file_path");
		// The downloaded file must be exactly the size the recommendation reports.
		assertTrue(new File(path).length() == mApp302.getAppInfo().getFileSize());
		InstallConfirmActivity dialog = Robolectric.buildActivity(InstallConfirmActivity.class, confirm).setup().get();
		assertEquals("更多私服游戏", ((TextView) dialog.findViewById(Rx.id.cy_common_dialog_title_text)).getText().toString());
		assertEquals("立即安装", ((TextView) dialog.findViewById(Rx.id.cy_common_dialog_btn_ok)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(Rx.id.cy_tv_dialog_message)).getText().toString()
				.startsWith(mApp302.getContent()));
		dialog.findViewById(Rx.id.cy_common_dialog_btn_ok).performClick();
		// The install intent's data path is the file the confirm was opened with.
		assertEquals(path, installStarted().getData().getPath());
	}

	@Test
	public void installConfirmShowsAtTipCountsThreeTenThirty() {
		List<Integer> shown = new ArrayList<Integer>();
		// 31 logins cover the 30th and one more, so a prompt at 31 would show in the list.
		for (int n = 1; n <= 31; n++) {
			if (login() != null) {
				shown.add(n);
			}
		}
		assertEquals(java.util.Arrays.asList(3, 10, 30), shown);
	}
}
