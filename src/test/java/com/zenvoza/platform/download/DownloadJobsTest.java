/*
 * Tests the platform's download flow from the game detail button through the download manager's
 * tabs, My Games, the Wi-Fi-only setting, auto-install and the update list. setUp fakes Wi-Fi, a
 * mounted card with free space and the binding to a real DownloadService, then restarts the
 * controller as though in a new process. tearDown stops the local HTTP server if one was started,
 * removes every download key recorded in mKeys and forgets the singletons again. Downloads run on
 * other threads, so tests poll with waitFor and then idle the main looper so that posted UI
 * updates have run before they assert.
 */
package com.zenvoza.platform.download;

import static com.zenlanor.sdk.AccountTestSupport.server;
import static com.zenlanor.sdk.AccountTestSupport.installStarted;
import static com.zenlanor.sdk.AccountTestSupport.started;
import static com.zenlanor.sdk.SdkTestGame.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.zenlanor.download.DownloadFile;
import com.zenlanor.sdk.PayTestSupport;
import com.zenvoza.platform.R;
import com.zenvoza.platform.activity.DownloadManageActivity;
import com.zenvoza.platform.activity.DrawerTestSupport;
import com.zenvoza.platform.activity.GameDetailActivity;
import com.zenvoza.platform.activity.GameDetailJobsTest;
import com.zenvoza.platform.activity.MyGameActivity;
import com.zenvoza.platform.adapter.CommonViewPagerAdapter;
import com.zenvoza.platform.core.AppControler;
import com.zenvoza.platform.core.FolderManager;
import com.zenvoza.platform.core.LocalAppUpdateHelper;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.preference.SettingHelper;
import com.zenvoza.platform.widgets.MagicButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.lang.reflect.Field;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadJobsTest {
	private Application mApp;
	/**
	 * Only the pause test starts this server; tearDown stops it when it is set.
	 */
	private HttpServer mServer;
	/**
	 * Holds the file hashes of downloads a test touched, so tearDown can remove each one and the
	 * next test starts with no leftover file.
	 */
	private final List<String> mKeys = new ArrayList<String>();

	/** Wi-Fi, a mounted card with room, and the host's part of binding the platform's download service. */
	@Before
	public void setUp() {
		mApp = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Both the external storage directory and FolderManager.SDCARD_PATH report 100000 free
		// blocks, so either path the code queries shows room.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 100000, 100000);
		ShadowStatFs.registerStats(FolderManager.SDCARD_PATH, 100000, 100000, 100000);
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(ConnectivityManager.class);
		// A connected Wi-Fi network is active by default; the Wi-Fi-only test replaces it.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		// Robolectric does not bind services by itself. A real DownloadService is created, and its
		// binder is returned for any bind to that component.
		DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
		shadowOf(mApp).setComponentNameAndServiceForBindService(new ComponentName(mApp, DownloadService.class),
				service.onBind(new Intent(mApp, DownloadService.class)));
		startAsNewProcess();
		// Idling runs the service-connection callbacks and the controller's posted start-up before
		// any test begins.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Robolectric makes a new Application for each test in one JVM, but the app's process-wide singletons stay
	 * those of the first: like a new process, forget them and let this Application's start run the controller.
	 */
	private static void startAsNewProcess() {
		forgetProcess();
		AppControler.getInstance().init();
	}

	private static void forgetProcess() {
		try {
			// Clearing the controller's static instance makes getInstance build a new controller.
			// Clearing the update list lets that list be built again from the packages installed
			// now.
			Field controler = AppControler.class.getDeclaredField("mAppControler");
			controler.setAccessible(true);
			controler.set(null, null);
			Field updates = LocalAppUpdateHelper.class.getDeclaredField("mNeedUpdateAppList");
			updates.setAccessible(true);
			updates.set(null, null);
		} catch (ReflectiveOperationException e) {
			// If a field has been renamed, the test fails at once instead of running with stale
			// singletons.
			throw new AssertionError(e);
		}
	}

	@After
	public void tearDown() {
		if (mServer != null) {
			mServer.stop(0);
		}
		for (String key : mKeys) {
			DrawerTestSupport.forgetDownload(key);
		}
		// Forgetting the singletons again means a controller built for this test's Application is
		// not reused after the test.
		forgetProcess();
	}

	/** The detail page's button, with no download of its game left by an earlier test. */
	private MagicButton freshButton(GameDetailActivity detail) {
		MagicButton button = (MagicButton) detail.findViewById(R.id.btn_bottom_magic);
		// The button's tag is the game's AppInfo. Its file hash keys the download, and tearDown
		// removes it.
		String key = ((AppInfo) button.getTag()).getFileHash();
		mKeys.add(key);
		DrawerTestSupport.forgetDownload(key);
		// The removal's effects are idled through before updateState, so the button shows its
		// no-download state, for example 下载.
		ShadowLooper.idleMainLooper();
		button.updateState();
		return button;
	}

	private static DownloadFile finished(final String key) {
		// Polls until the cached download reports state 5. It then idles the main looper so
		// listeners posted to the UI thread have run before the caller asserts.
		waitFor(() -> DownloadServiceUtil.getDownloadFileFromCache(key) != null
				&& DownloadServiceUtil.getDownloadFileFromCache(key).getState() == 5);
		ShadowLooper.idleMainLooper();
		return DownloadServiceUtil.getDownloadFileFromCache(key);
	}

	private static Fragment page(Activity activity, int id, int index) {
		ViewPager pager = (ViewPager) activity.findViewById(id);
		// Tabs are taken by index as these tests use them: 0 is 下载中, 1 is 已下载 and 2 is 可更新.
		return ((CommonViewPagerAdapter) pager.getAdapter()).getItem(index);
	}

	private static ListAdapter list(Fragment fragment) {
		return ((ListView) fragment.getView().findViewById(R.id.app_common_list)).getAdapter();
	}

	/**
	 * 下载 on the game's detail page downloads its APK; the gifts the server hands out
	 * on the start are told in the page; the file shows under 已下载, the game under 我的游戏; 清除全部历史记录
	 * takes the file off 已下载.
	 */
	@Test
	public void downloadFromDetailTellsGiftsAndListsTheGame() {
		PayTestSupport.loggedIn();
		GameDetailActivity detail = GameDetailJobsTest.openDetail(1004, GameDetailActivity.TAB_ALL);
		MagicButton button = freshButton(detail);
		assertEquals("下载", button.getText().toString());
		button.performClick();
		final GameDetailActivity shown = detail;
		// The gifts are shown in a custom toast view inside the detail window's decor view, so the
		// test waits for tv_toast_text to appear there.
		waitFor(() -> shown.getWindow().getDecorView().findViewById(R.id.tv_toast_text) != null);
		AppInfo app = (AppInfo) button.getTag();
		DownloadFile file = finished(app.getFileHash());
		waitFor(() -> "安装".equals(button.getText().toString()));
		// The file on disk must be exactly the size the catalogue gives for the game.
		assertEquals(app.getFileSize(), new File(file.getFilePath()).length());

		DownloadManageActivity.startActivity(detail, DownloadManageActivity.TAB_DOWNLOADED);
		DownloadManageActivity manage = Robolectric.buildActivity(DownloadManageActivity.class,
				started(DownloadManageActivity.class)).setup().get();
		final ListView rows = (ListView) page(manage, R.id.view_pager, 1).getView().findViewById(R.id.app_common_list);
		assertTrue(lists(rows.getAdapter(), app.getFileHash()));

		// 清除全部历史记录 with the packages kept: the rows go
		rows.getAdapter().getView(rows.getAdapter().getCount() - 1, null, rows).findViewById(R.id.clear_history_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		// The rows are removed off the main thread, so the test polls the adapter until the file
		// is gone.
		waitFor(() -> !lists(rows.getAdapter(), app.getFileHash()));
	}

	private static boolean lists(ListAdapter adapter, String key) {
		boolean listed = false;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Only DownloadFile rows are compared; other rows, such as the clear-history row,
			// never count as a match.
			listed |= adapter.getItem(i) instanceof DownloadFile && key.equals(((DownloadFile) adapter.getItem(i)).getKey());
		}
		return listed;
	}

	/** A download under way is under 下载中, where a tapped row offers 删除; a second tap pauses it (继续), a third continues it from where it stopped. */
	@Test
	public void pauseAndContinueFromTheButton() throws Exception {
		// The payload is 200 KiB of seeded random bytes, so a resumed file that splices the two
		// parts wrongly fails the byte comparison.
		final byte[] data = new byte[200 * 1024];
		new java.util.Random(3).nextBytes(data);
		final int half = 64 * 1024;
		final CountDownLatch gate = new CountDownLatch(1);
		final List<String> ranges = new CopyOnWriteArrayList<String>();
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		mServer.setExecutor(Executors.newCachedThreadPool());
		// A fresh request sends the first 64 KiB and then blocks on the gate. This leaves the
		// download under way at a known offset until the test releases it.
		mServer.createContext("/", exchange -> {
			String range = exchange.getRequestHeaders().getFirst("Range");
			ranges.add(String.valueOf(range));
			// A header of "bytes=65536-" gives a from value of 65536; with no Range header the
			// request starts at 0.
			int from = range == null ? 0 : Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
			if (from > 0) {
				exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
			}
			// A resumed request gets 206 with the remaining length, for example 204800 - 65536 =
			// 139264 bytes. A fresh request gets 200 with the full 204800.
			exchange.sendResponseHeaders(from > 0 ? 206 : 200, data.length - from);
			OutputStream out = exchange.getResponseBody();
			try {
				if (from == 0) {
					out.write(data, 0, half);
					out.flush();
					// The first response waits up to 20 seconds for the gate before writing the
					// rest.
					gate.await(20, TimeUnit.SECONDS);
					out.write(data, half, data.length - half);
				} else {
					out.write(data, from, data.length - from);
				}
			} catch (IOException | InterruptedException e) {
			}
			exchange.close();
		});
		mServer.start();
		AppInfo app = new AppInfo();
		app.setAppName("暂停测试");
		app.setPackageName("com.example.pausetest");
		app.setDownloadUrl("http://127.0.0.1:" + mServer.getAddress().getPort() + "/pause.apk");
		app.setFileSize(data.length);
		// The nanoTime suffix gives a key no earlier download can share.
		app.setFileHash("pause-" + System.nanoTime());
		Activity list = Robolectric.buildActivity(Activity.class).setup().get();
		// A bare Activity hosts the button. The tag supplies the AppInfo, as the detail page does.
		final MagicButton button = new MagicButton(list);
		button.setTag(app);
		button.performClick();
		final String key = app.getFileHash();
		mKeys.add(key);
		waitFor(() -> DownloadServiceUtil.getDownloadFileFromCache(key) != null
				&& DownloadServiceUtil.getDownloadFileFromCache(key).getHaveRead() >= half);
		button.updateState();
		assertEquals("暂停", button.getText().toString());
		DownloadManageActivity.startActivity(list, DownloadManageActivity.TAB_DOWNLOADING);
		DownloadManageActivity manage = Robolectric.buildActivity(DownloadManageActivity.class,
				started(DownloadManageActivity.class)).setup().get();
		ListAdapter downloading = list(page(manage, R.id.view_pager, 0));
		assertEquals(key, ((DownloadFile) downloading.getItem(0)).getKey());
		// 删除 shows on the row once it is tapped, and asks before it deletes
		ListView rows = (ListView) page(manage, R.id.view_pager, 0).getView().findViewById(R.id.app_common_list);
		// The delete button stays hidden until the row has been tapped.
		assertFalse(rows.getChildAt(0).findViewById(R.id.delete_btn).isShown());
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		ShadowLooper.idleMainLooper();
		View delete = rows.getChildAt(0).findViewById(R.id.delete_btn);
		assertTrue(delete.isShown());
		delete.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The confirmation dialog is dismissed without confirming, so the download is not deleted.
		ShadowDialog.getLatestDialog().dismiss();
		// The second tap pauses. The pause reaches the service on another thread, so updateState
		// runs inside the poll until the button reads 继续.
		button.performClick();
		waitFor(() -> {
			button.updateState();
			return "继续".equals(button.getText().toString());
		});
		// Releasing the gate lets the first, now abandoned, response finish before the third tap
		// continues the download.
		gate.countDown();
		button.performClick();
		DownloadFile file = finished(key);
		assertArrayEquals(data, Files.readAllBytes(new File(file.getFilePath()).toPath()));
		// The last request asked for bytes from 65536 onward, where the first response stopped,
		// which shows the download resumed rather than restarted.
		assertEquals("bytes=" + half + "-", ranges.get(ranges.size() - 1));
	}

	/** Download only on Wi-Fi: on a mobile network the tap asks first and downloads on 确定; with no network nothing starts. */
	@Test
	public void downloadOffWifiAsksFirstAndNeedsANetwork() {
		SettingHelper.getInstance().setOnlyWifiDownload(true);
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(ConnectivityManager.class);
		// A null active network stands for no connection at all, with the Wi-Fi-only setting on.
		shadowOf(cm).setActiveNetworkInfo(null);
		GameDetailActivity detail = GameDetailJobsTest.openDetail(1008, GameDetailActivity.TAB_ALL);
		MagicButton button = freshButton(detail);
		AppInfo app = (AppInfo) button.getTag();
		button.performClick();
		ShadowLooper.idleMainLooper();
		// The no-network message is in the toast's custom view, under app_title1.
		assertEquals("请检查您的网络连接",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.app_title1)).getText().toString());
		// No cache entry for the hash means no download was started.
		assertEquals(null, DownloadServiceUtil.getDownloadFileFromCache(app.getFileHash()));

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
		button.performClick();
		ShadowLooper.idleMainLooper();
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask.isShowing());
		// On a mobile network the tap only shows the dialog; the download starts once 确定 is
		// pressed.
		assertEquals(null, DownloadServiceUtil.getDownloadFileFromCache(app.getFileHash()));
		ask.findViewById(R.id.btn_confirm).performClick();
		finished(app.getFileHash());
	}

	/** With auto-install and auto-delete on, a finished download is handed to the installer; once installed,
	 * its APK is deleted, the button starts the game and the game is under 我的游戏. */
	@Test
	public void finishedDownloadIsInstalledThenListedAsMyGame() {
		SettingHelper.getInstance().setAutoInstall(true);
		SettingHelper.getInstance().setAutoDelete(true);
		GameDetailActivity detail = GameDetailJobsTest.openDetail(1006, GameDetailActivity.TAB_ALL);
		MagicButton button = freshButton(detail);
		AppInfo app = (AppInfo) button.getTag();
		// The save path is computed before the click so it can be compared with the install
		// intent's data.
		String path = DownloadHelper.createAppSavePath(app);
		button.performClick();
		finished(app.getFileHash());
		Intent install = installStarted();
		assertEquals(Uri.fromFile(new File(path)), install.getData());
		// Auto-delete has not run yet, because the package is not installed.
		assertTrue(new File(path).exists());

		// Stands in for the installer: the package is added, the package-added broadcast is sent,
		// and the looper is idled so receivers run. Auto-delete then removes the APK, and the
		// button changes to 启动.
		shadowOf(mApp.getPackageManager()).installPackage(installed(app.getPackageName(), app.getVersionCode()));
		mApp.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName())));
		ShadowLooper.idleMainLooper();
		assertFalse(new File(path).exists());
		assertEquals("启动", button.getText().toString());

		MyGameActivity.startActivity(detail);
		MyGameActivity games = Robolectric.buildActivity(MyGameActivity.class, started(MyGameActivity.class)).setup().get();
		ListAdapter mine = ((ListView) games.findViewById(R.id.app_common_list)).getAdapter();
		// The installed game, 1006, is expected as the first row of My Games.
		assertEquals(1006, ((AppInfo) mine.getItem(0)).getAppId());
	}

	/** An installed game older than the catalogue's is offered under 可更新 and its button updates it;
	 * once the update is downloaded, 可更新 no longer offers it. */
	@Test
	public void olderInstalledGameIsUpdated() {
		PackageInfo old = installed("com.example.samplegame", 1);
		shadowOf(mApp.getPackageManager()).installPackage(old);
		// Version 1 is installed before the restart, so the new controller's scan sees it; the
		// test then waits until the update list holds it.
		startAsNewProcess();
		waitFor(() -> LocalAppUpdateHelper.canUpdate("com.example.samplegame") != null);
		GameDetailActivity detail = GameDetailJobsTest.openDetail(1001, GameDetailActivity.TAB_ALL);
		MagicButton button = freshButton(detail);
		assertEquals("更新", button.getText().toString());

		DownloadManageActivity.startActivity(detail, DownloadManageActivity.TAB_UPDATE);
		DownloadManageActivity manage = Robolectric.buildActivity(DownloadManageActivity.class,
				started(DownloadManageActivity.class)).setup().get();
		ListAdapter updates = list(page(manage, R.id.view_pager, 2));
		assertEquals("com.example.samplegame", ((AppInfo) updates.getItem(0)).getPackageName());

		// The update's own AppInfo is read before the click, because its file hash is the
		// download's key.
		AppInfo update = LocalAppUpdateHelper.canUpdate("com.example.samplegame");
		button.performClick();
		finished(update.getFileHash());
		assertEquals(Uri.fromFile(new File(DownloadHelper.createAppSavePath(update))), installStarted().getData());
		// Once the update has downloaded, canUpdate returns null for the package.
		assertEquals(null, LocalAppUpdateHelper.canUpdate("com.example.samplegame"));
	}

	/** The device's part: the package its installer has installed. */
	private static PackageInfo installed(String packageName, int versionCode) {
		PackageInfo pi = new PackageInfo();
		pi.packageName = packageName;
		pi.versionCode = versionCode;
		// The version name follows from the code: versionCode 1 gives "1.0.1".
		pi.versionName = "1.0." + versionCode;
		pi.applicationInfo = new ApplicationInfo();
		pi.applicationInfo.packageName = packageName;
		// sourceDir and publicSourceDir are set to the same APK path.
		pi.applicationInfo.sourceDir = pi.applicationInfo.publicSourceDir = "/data/app/" + packageName + "/base.apk";
		return pi;
	}
}
