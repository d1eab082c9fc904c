/*
 * Checks GameWebActivity and JumpUtil under Robolectric: an act with a URL opens either the in-app
 * web screen or the outside browser, and the page's JavaScript bridge named "android" drives login
 * and APK downloads. Native code answers the page by loading javascript: URLs, so the tests read
 * the WebView's last loaded URL to see each callback. Downloads go through the bound download
 * service, using the update file from CheckUpdateMyselfTask. tearDown resets the process state and
 * clears that file's cached download, so the next test starts without it.
 */
package com.zenvoza.platform.activity;

import static com.zenlanor.sdk.AccountTestSupport.loggedInAccount;
import static com.zenlanor.sdk.AccountTestSupport.started;
import static com.zenlanor.sdk.AccountTestSupport.waitUntil;
import static com.zenvoza.platform.activity.DrawerTestSupport.downloadServiceBound;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;

import com.zenlanor.sdk.SdkTestGame;
import com.zenlanor.sdk.activity.LoginActivity;
import com.zenlanor.user.UserManager;
import com.zenvoza.platform.R;
import com.zenvoza.platform.download.DownloadServiceUtil;
import com.zenvoza.platform.entity.ActInfo;
import com.zenvoza.platform.entity.UpdateInfo;
import com.zenvoza.platform.protocol.CheckUpdateMyselfTask;
import com.zenvoza.platform.utils.JumpUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class WebJobsTest {

	@After
	public void tearDown() {
		SdkTestGame.newProcess();
		DrawerTestSupport.forgetDownload(new CheckUpdateMyselfTask().request(1).getUpdateInfo().getFileHash());
	}

	private static ActInfo act(int actId, String url) throws Exception {
		// Builds an act from the actid and url fields that ActInfo.parseJson reads.
		return ActInfo.parseJson(new JSONObject().put("actid", actId).put("url", url));
	}

	private static Object bridge(GameWebActivity web) {
		WebView view = (WebView) web.findViewById(R.id.gm_web_view);
		// Returns the object the activity registered on its WebView under the name "android".
		return shadowOf(view).getJavascriptInterface("android");
	}

	@Test
	public void webGamePageLogsInAndDownloadsThroughItsBridge() throws Exception {
		SdkTestGame.newProcess();
		// The download service is bound before any startDownload call.
		downloadServiceBound();
		FragmentActivity banner = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Act 102 opens GameWebActivity with the act's URL.
		JumpUtil.handleJump(banner, act(102, "http://i.app-host.example/h5/game.html?isnav=1"));
		Intent intent = started(GameWebActivity.class);
		assertNotNull(intent);
		GameWebActivity web = Robolectric.buildActivity(GameWebActivity.class, intent).setup().get();
		WebView view = (WebView) web.findViewById(R.id.gm_web_view);
		assertEquals("http://i.app-host.example/h5/game.html?isnav=1", shadowOf(view).getLastLoadedUrl());
		// A link on the same host loads inside the WebView.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://i.app-host.example/h5/rank.html");
		assertEquals("http://i.app-host.example/h5/rank.html", shadowOf(view).getLastLoadedUrl());
		// A link to another host leaves the page as it was and is sent out as an intent carrying
		// that URL.
		shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://elsewhere.example/page.html");
		assertEquals("http://i.app-host.example/h5/rank.html", shadowOf(view).getLastLoadedUrl());
		assertEquals("http://elsewhere.example/page.html", shadowOf(web).getNextStartedActivity().getDataString());
		GameWebActivity.JavaWebExternal js = (GameWebActivity.JavaWebExternal) bridge(web);
		// isnav 0 followed by showPage hides the title bar once the looper has run for a second.
		js.setIsNav(0);
		js.showPage();
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.GONE, web.findViewById(R.id.app_common_title_bar).getVisibility());

		// invokeLogin opens LoginActivity; after the login, the success broadcast makes the page
		// receive invokeLoginCallBack with the same 'h5' tag and the user name.
		js.invokeLogin("h5");
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertNotNull(started(LoginActivity.class));
		loggedInAccount();
		web.sendBroadcast(new Intent("com.zenlanor.sdk.action_user_login_success"));
		waitUntil("login callback", () -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:invokeLoginCallBack('h5',"));
		assertTrue(shadowOf(view).getLastLoadedUrl().contains(UserManager.getUserName()));

		// The app JSON reuses the update file's hash, URL and size, so the download has a real
		// file to fetch.
		UpdateInfo apk = new CheckUpdateMyselfTask().request(1).getUpdateInfo();
		JSONObject app = new JSONObject().put("filehash", apk.getFileHash()).put("gameid", 1000).put("gamename", "游戏中心")
				.put("downloadUrl", apk.getDownloadUrl()).put("fileSize", apk.getFileSize()).put("packagename", "com.zenvoza.h5game")
				.put("versionName", "1.1.0").put("versioncode", 2);
		// startDownload answers 1 here; the test then waits for the cached state 5 and for a
		// progress callback of 100.
		assertEquals(1, js.startDownload(app.toString()));
		waitUntil("downloaded", () -> DownloadServiceUtil.getDownloadFileFromCache(apk.getFileHash()) != null
				&& DownloadServiceUtil.getDownloadFileFromCache(apk.getFileHash()).getState() == 5);
		waitUntil("page told", () -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:progressChangeCallBack(")
				&& shadowOf(view).getLastLoadedUrl().contains("\"progress\":\"100\""));

		String apps = new JSONArray().put(new JSONObject().put("gameid", 1000).put("filehash", apk.getFileHash())
				.put("packagename", "com.zenvoza.h5game")).toString();
		// getAppState answers synchronously with a JSON array, while initAppState reports the same
		// data through initAppStateCallBack.
		JSONObject state = new JSONArray(js.getAppState(apps)).getJSONObject(0);
		assertEquals(1, state.getInt("state"));
		assertEquals(2, state.getInt("versionCode"));
		js.initAppState(apps);
		waitUntil("states told", () -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:initAppStateCallBack(")
				&& shadowOf(view).getLastLoadedUrl().contains("\"versionCode\":2"));

		// A loopback socket that never accepts keeps the download running with no bytes, so the
		// reported speed is "0"; the nanoTime hash keeps this download apart from the others, and
		// it is forgotten before the socket closes.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			String hash = "silent-" + System.nanoTime();
			JSONObject stalled = new JSONObject(app.toString()).put("filehash", hash)
					.put("downloadUrl", "http://127.0.0.1:" + silent.getLocalPort() + "/silent.apk");
			assertEquals(1, js.startDownload(stalled.toString()));
			waitUntil("downloading", () -> DownloadServiceUtil.isDownloading(hash));
			js.initAppState(new JSONArray().put(stalled).toString());
			waitUntil("speed told", () -> shadowOf(view).getLastLoadedUrl().startsWith("javascript:initAppStateCallBack(")
					&& shadowOf(view).getLastLoadedUrl().contains("\"speed\":\"0\""));
			DrawerTestSupport.forgetDownload(hash);
		}
	}

	@Test
	public void browserActOpensUrlOutside() throws Exception {
		FragmentActivity banner = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// Act 101 opens the URL in an outside ACTION_VIEW intent instead of the in-app web screen.
		JumpUtil.handleJump(banner, act(101, "http://i.app-host.example/news.html"));
		Intent view = shadowOf(banner).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://i.app-host.example/news.html", view.getDataString());
	}
}
