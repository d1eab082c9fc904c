/*
 * Drives the rows of the drawer's settings list and the screens they open against the test server:
 * the settings toggles, the self-update check, the Wi-Fi-only download check, feedback and the
 * about page. open clicks a row and builds the requested activity from the intent that click
 * started. shownMessage reads the text of the latest visible MessageDialog. The preference
 * singletons and the downloaded update file persist across tests, so tearDown puts back the Wi-Fi
 * and auto-delete flags, the message show time and the download record of the update file.
 */
package com.zenvoza.platform.activity;

import static com.zenlanor.sdk.AccountTestSupport.server;
import static com.zenlanor.sdk.AccountTestSupport.started;
import static com.zenlanor.sdk.AccountTestSupport.waitUntil;
import static com.zenvoza.platform.activity.DrawerTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.core.UpdateManager;
import com.zenvoza.platform.dialog.DownloadDialog;
import com.zenvoza.platform.dialog.MessageDialog;
import com.zenvoza.platform.download.DownloadServiceUtil;
import com.zenvoza.platform.db.MyGameOperator;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.entity.UpdateInfo;
import com.zenvoza.platform.utils.AppUtil;
import com.zenvoza.platform.fragment.NavigationFragment;
import com.zenvoza.platform.preference.AppPreferences;
import com.zenvoza.platform.preference.SettingHelper;
import com.zenvoza.platform.protocol.CheckUpdateMyselfTask;
import com.zenvoza.platform.protocol.HomeTask;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


@RunWith(RobolectricTestRunner.class)
public class OptionJobsTest {

	/** The app's preference singletons outlive a test: put back what these tests change. */
	@After
	public void tearDown() {
		// Both flags go back to true, the state settingsAreKept expects to find before it clicks.
		SettingHelper.getInstance().setOnlyWifiDownload(true);
		SettingHelper.getInstance().setAutoDelete(true);
		AppPreferences.getInstance().setMsgShowTime("", 0);
		// The update's file hash is taken from a fresh update request, so the download record left
		// by updateFromDrawerDownloadsNewVersion is removed.
		DrawerTestSupport.forgetDownload(new CheckUpdateMyselfTask().request(1).getUpdateInfo().getFileHash());
	}

	private static <T extends android.app.Activity> T open(int row, Class<T> type) {
		NavigationFragment nav = drawer();
		started(Object.class);
		// The tests use row 0 for settings, 1 for the update check, 2 for feedback and 3 for
		// about.
		clickRow(nav, R.id.app_lv_setting, row);
		Intent intent = started(type);
		assertNotNull(intent);
		// setup takes the activity through create, start and resume, so its views exist before the
		// test reads them.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String shownMessage() {
		Dialog d = ShadowDialog.getLatestDialog();
		// Returns null when the latest dialog is not a MessageDialog or is no longer showing, so
		// waitUntil can poll it until an asynchronous check puts one up.
		return d instanceof MessageDialog && d.isShowing() ? ((TextView) d.findViewById(R.id.app_tv_dialog_message)).getText().toString() : null;
	}

	@Test
	public void settingsAreKept() {
		SettingActivity setting = open(0, SettingActivity.class);
		CheckBox wifi = (CheckBox) setting.findViewById(R.id.app_cb_toggle_wifi);
		assertTrue(wifi.isChecked());
		wifi.performClick();
		((CheckBox) setting.findViewById(R.id.app_cb_toggle_delete_apk)).performClick();
		// The clicks take effect without any save step: SettingHelper already reports the new
		// values.
		assertFalse(SettingHelper.getInstance().isOnlyWifiDownload());
		assertFalse(SettingHelper.getInstance().isAutoDelete());
		// Auto-install was not clicked and stays true, which shows that each checkbox changes only
		// its own flag.
		assertTrue(SettingHelper.getInstance().isAutoInstall());
		// A fresh activity reads the checkbox states back from the stored preferences.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertFalse(((CheckBox) again.findViewById(R.id.app_cb_toggle_wifi)).isChecked());
		assertTrue(((CheckBox) again.findViewById(R.id.app_cb_toggle_auto_install)).isChecked());
	}

	@Test
	public void updateFromDrawerDownloadsNewVersion() {
		downloadServiceBound();
		NavigationFragment nav = drawer();
		clickRow(nav, R.id.app_lv_setting, 1);
		// The update check runs asynchronously; its dialog must quote the new version's notes sent
		// by the server.
		waitUntil("update dialog", () -> shownMessage() != null);
		assertTrue(shownMessage().contains("新增圈子频道"));
		confirm(ShadowDialog.getLatestDialog());
		// Confirming the update message replaces it with a DownloadDialog.
		assertTrue(ShadowDialog.getLatestDialog() instanceof DownloadDialog);
		UpdateInfo info = new CheckUpdateMyselfTask().request(1).getUpdateInfo();
		// Polls the download cache until the entry for the update's hash reaches state 5. A second
		// drawer click must then put the install text on the confirm button instead of starting
		// another download.
		waitUntil("downloaded", () -> DownloadServiceUtil.getDownloadFileFromCache(info.getFileHash()) != null
				&& DownloadServiceUtil.getDownloadFileFromCache(info.getFileHash()).getState() == 5);
		ShadowDialog.getLatestDialog().dismiss();
		clickRow(nav, R.id.app_lv_setting, 1);
		waitUntil("install offered", () -> shownMessage() != null);
		assertEquals("立即安装", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm)).getText().toString());
	}

	@Test
	public void wifiOnlyAsksBeforeDownloadingOnMobile() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		AppInfo app = new AppInfo();
		// The nanoTime suffixes keep the package name and hash unused by earlier runs, so isInsert
		// starts out false.
		app.setPackageName("com.example.wifi" + System.nanoTime());
		app.setFileHash("h" + System.nanoTime());
		app.setDownloadUrl("http://i.sdkserver.example/files/none.apk");
		AppUtil.startDownloadWithNetworkCheck(activity, app, null);
		// With Wi-Fi-only on, the call asks first and records nothing in MyGameOperator until the
		// question is answered.
		assertEquals("当前不是WiFi网络，继续下载将消耗流量，是否继续？", shownMessage());
		assertFalse(MyGameOperator.getInstance().isInsert(app.getPackageName()));
		ShadowDialog.getLatestDialog().dismiss();
		((CheckBox) activity.findViewById(R.id.app_cb_toggle_wifi)).performClick();
		AppUtil.startDownloadWithNetworkCheck(activity, app, null);
		assertNull(shownMessage());
		assertTrue(MyGameOperator.getInstance().isInsert(app.getPackageName()));
	}

	@Test
	public void silentCheckAsksOnceButDrawerCheckAlways() {
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// false runs a silent check. The first silent check shows the update dialog, a second one
		// after dismissal shows nothing, and a check made with true asks again. tearDown resets
		// the message show time, one of the values these checks change.
		new UpdateManager(activity, false).checkUpdate();
		waitUntil("first", () -> shownMessage() != null);
		ShadowDialog.getLatestDialog().dismiss();
		new UpdateManager(activity, false).checkUpdate();
		// Runs whatever is already posted to the main looper, so the null assert is not passed
		// just because the work has not run yet.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertNull(shownMessage());
		new UpdateManager(activity, true).checkUpdate();
		waitUntil("asked", () -> shownMessage() != null);
	}

	@Test
	public void upToDateIsToldOnlyWhenAsked() {
		// Raising the installed versionCode to 2 makes the server's version count as current. The
		// silent check then stays quiet, and the requested check reports it only as a toast, with
		// no dialog.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 2;
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
		new UpdateManager(activity, false).checkUpdate();
		assertNull(lastToast());
		new UpdateManager(activity, true).checkUpdate();
		assertEquals("当前已是最新版本", lastToast());
		assertNull(shownMessage());
	}

	@Test
	public void feedbackReachesServer() throws Exception {
		FeedbackActivity feedback = open(2, FeedbackActivity.class);
		String content = "下载太慢" + System.nanoTime();
		((EditText) feedback.findViewById(R.id.app_et_feedback)).setText(content);
		feedback.findViewById(R.id.app_btn_submit_feedback).performClick();
		// Submitting with content but no contact only shows a toast; the page finishes only after
		// the second submit, once a contact has been filled in.
		assertEquals("请输入联系方式", lastToast());
		((EditText) feedback.findViewById(R.id.app_et_contact)).setText("qq 12345");
		feedback.findViewById(R.id.app_btn_submit_feedback).performClick();
		waitUntil("sent", feedback::isFinishing);
		assertEquals("提交成功.", lastToast());
		// The nanoTime-tagged content must appear in the feedback array the test server stored.
		assertTrue(server("feedback").getJSONArray("feedback").toString().contains(content));
	}

	@Test
	public void aboutShowsContactsFromHomeRequest() {
		// The home request runs first, because the about page shows the phone and QQ group values
		// that this request provides.
		assertTrue(new HomeTask().request(true, 1, 20, "").isSuccess());
		AboutActivity about = open(3, AboutActivity.class);
		assertEquals("当前版本1.0.0", text(about, R.id.app_tv_version_name));
		assertEquals("400-800-1234", text(about, R.id.app_tv_service_phone));
		assertEquals("123456789", text(about, R.id.app_tv_service_qq_group));
		about.findViewById(R.id.layout_phone).performClick();
		// The phone row opens the dialer with a tel: URI built from the shown number.
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-1234", dial.getDataString());
		about.findViewById(R.id.layout_qq).performClick();
		ClipboardManager clip = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		// The QQ row puts 800012345 on the clipboard, a different value from the QQ group text
		// checked above.
		assertEquals("800012345", clip.getPrimaryClip().getItemAt(0).getText().toString());
	}
}
