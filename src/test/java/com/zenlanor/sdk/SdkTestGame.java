/*
 * Stands in for a host game in Robolectric tests. start() initialises the SDK with a fixed config,
 * then wipes the SDK's folders and the saved last-user path. The instance records every SDK event
 * in two parallel lists. Static helpers open SDK screens from a throwaway activity, type and click
 * into them, and pump the main looper until a condition holds. start() should run first in each
 * test, and newProcess() clears the static login state that would otherwise leak between tests.
 */
package com.zenlanor.sdk;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.zenlanor.sdk.activity.AutoLoginActivity;
import com.zenlanor.sdk.api.AbsSDKConfig;
import com.zenlanor.sdk.api.ISDKEventHandler;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.api.online.CYouSDK;
import com.zenlanor.sdk.core.FolderManager;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.persistence.AppPreferences;
import com.zenlanor.sdk.protocol.RegisterAndExchangeAndConfigTask;
import com.zenlanor.sdk.utils.FileUtil;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.user.UserManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * A game as the tests play it: appid 1001 of stubs/server, an event handler that records what it
 * gets, and helpers to drive the SDK screens.
 */
public class SdkTestGame implements ISDKEventHandler {

	/**
	 * An empty activity that serves only as the caller the SDK starts its screens from.
	 */
	public static class GameActivity extends Activity {
	}

	/**
	 * Fixed so every test runs as the same game; registeredAccount passes 1001 directly, so the
	 * two must change together.
	 */
	public static class Config extends AbsSDKConfig {
		public long getAppId() {
			return 1001;
		}

		public String getAppKey() {
			return "GameKey1001";
		}

		public int getOrientation() {
			return 1;
		}

		public boolean isFullScreen() {
			return true;
		}

		public int getSdkType() {
			return 1;
		}
	}

	/**
	 * codes and datas are parallel: index i in each list describes the same event, and the Bundle
	 * may be null.
	 */
	public final List<Integer> codes = new ArrayList<Integer>();
	public final List<Bundle> datas = new ArrayList<Bundle>();

	public void handleEvent(int eventCode, Bundle data) {
		codes.add(eventCode);
		datas.add(data);
	}

	/** The last event with this code, or null. */
	public Bundle last(int code) {
		// Scanning from the end makes a repeated code yield its newest data.
		for (int i = codes.size() - 1; i >= 0; i--) {
			if (codes.get(i) == code) {
				return datas.get(i);
			}
		}
		return null;
	}

	public User loggedIn() {
		// Event code 1 carries the logged-in User under extra_user; with no such event, the result
		// is null.
		Bundle data = last(1);
		return data == null ? null : (User) data.getSerializable("extra_user");
	}

	/** A device with a card and no account on it; the game calls CYouSDK.init. */
	public static SdkTestGame start() {
		// A mounted card makes the SDK's storage checks pass, so its folders are created on
		// external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		SdkTestGame game = new SdkTestGame();
		CYouSDK.init(RuntimeEnvironment.getApplication(), new Config(), game);
		// Runs after init, so the user fields start empty whatever init set.
		newProcess();
		// Deleting and recreating the root folder and blanking the saved user-file path leave no
		// account from an earlier test on the device.
		FileUtil.deleteFile(FolderManager.ROOT_FOLDER);
		FolderManager.initSystemFolder();
		AppPreferences.getInstance().setLatestUserDataFilePathOnSp("");
		return game;
	}

	/** What a new run of the game forgets: the logged-in user. */
	public static void newProcess() {
		UserManager.setCurrentUser(null);
		UserManager.setCacheUser(null);
		// These fields are static, so they outlive the test instance unless they are reset here.
		SDKControler.sIsLogining = false;
	}

	/** The game calls invokeLogin; the SDK's login dialog it opens, created. */
	public static AutoLoginActivity invokeLogin() {
		Activity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		CYouSDK.invokeLogin(game);
		ShadowLooper.idleMainLooper();
		// The intent is null when the SDK started nothing, which fails the assertion.
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertTrue(intent != null);
		return Robolectric.buildActivity(AutoLoginActivity.class, intent).setup().get();
	}

	/** Runs main-thread messages (clock advancing) until the condition holds; the workers run meanwhile. */
	public static void waitFor(BooleanSupplier condition) {
		// The 20 s limit is wall-clock time, independent of how far the looper clock is advanced.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
			// Each round advances the main looper clock by 100 ms and runs what is due, so delayed
			// posts fire. A 2 s delay, for example, fires after about 20 rounds. The 20 ms sleep
			// gives worker threads time to progress.
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	public static String freshName() {
		// Yields "t" followed by the first 10 hex characters of a random UUID, 11 characters in
		// all.
		return "t" + UUID.randomUUID().toString().replace("-", "").substring(0, 10);
	}

	/** An account on the server, made through the SDK's own register request. */
	public static String[] registeredAccount() {
		// 100000 plus 0..899999 gives a six-digit number from 100000 to 999999 after "pw".
		String[] account = { freshName(), "pw" + (100000 + new Random().nextInt(900000)) };
		// Registers through the SDK's request directly, without any screen, and fails the test if
		// the server refuses.
		assertTrue(new RegisterAndExchangeAndConfigTask().request(account[0], account[1], 1001).isSuccess());
		return account;
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static void click(Activity activity, int id) {
		assertTrue(activity.findViewById(id).performClick());
	}

	public static boolean shown(Activity activity, int id) {
		// INVISIBLE and GONE both count as not shown.
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** The text of the SDK's last toast (ToastUtil's own view). */
	public static String lastToast() {
		// Toasts posted to the main looper appear only after it runs.
		ShadowLooper.idleMainLooper();
		if (ShadowToast.getLatestToast() == null) {
			return null;
		}
		View view = ShadowToast.getLatestToast().getView();
		// SDK toasts built with their own view keep the text in cy_title1; a toast without a view
		// falls back to Robolectric's recorded text.
		return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(Rx.id.cy_title1)).getText().toString();
	}
}
