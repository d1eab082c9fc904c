/*
 * Helpers for Robolectric pay tests. They log a fresh account in, have a throwaway game activity
 * call invokePayActivity, and build the PayActivity it starts. From there they follow the chain of
 * activity starts: tab, per-channel pay activity, plug-in, handing each result back the way the
 * framework would. Starts are read from Robolectric's record of what each activity started, so
 * every helper removes what it consumes and the helpers must be called in the order the screens
 * start things. Server-side counts and balances are read through AccountTestSupport.server.
 */
package com.zenlanor.sdk;

import static com.zenlanor.sdk.SdkTestGame.click;
import static com.zenlanor.sdk.SdkTestGame.type;
import static com.zenlanor.sdk.SdkTestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;
import com.switfpass.pay.activity.PayPlugin;
import com.zenlanor.sdk.activity.LoginActivity;
import com.zenlanor.sdk.activity.PayActivity;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.api.online.CYouSDK;
import com.zenlanor.sdk.dialog.CollectContactActivity;
import com.zenlanor.sdk.dialog.ServiceMsgActivity;
import com.zenlanor.sdk.utils.Rx;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


/** What the pay tests share: a logged-in game, the pay screens it opens and the host's part of results. */
public class PayTestSupport {

	/** A fresh account (10 coins from registering), logged in through the SDK's login screen. */
	public static String[] loggedIn() {
		// The account already exists on the server, so the login screen below logs in rather than
		// registers.
		String[] account = SdkTestGame.registeredAccount();
		// setup() drives the activity through create, start and resume so its views exist before
		// typing.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, Rx.id.cy_et_username, account[0]);
		type(login, Rx.id.cy_et_password, account[1]);
		click(login, Rx.id.cy_btn_login);
		// The login request runs off the main thread; waitFor pumps the main looper until the
		// screen finishes itself, which is taken as a completed login.
		waitFor(() -> login.isFinishing());
		return account;
	}

	/** The game calls invokePayActivity for money yuan; the pay screen it opens, created. */
	public static PayActivity invokePay(int money, String orderId) {
		PayInfo payInfo = new PayInfo();
		payInfo.setMoney(money);
		payInfo.setOrderId(orderId);
		// Server id and role are fixed here; only the amount and the order id differ between
		// tests.
		payInfo.setServerId(3);
		payInfo.setGameRole("勇士");
		// The SDK starts the pay screen from this activity, and Robolectric records that start on
		// its shadow instead of launching anything.
		Activity game = Robolectric.buildActivity(SdkTestGame.GameActivity.class).setup().get();
		CYouSDK.invokePayActivity(game, payInfo);
		// Idling runs anything the SDK posted to the main looper, so a start made from a posted
		// task is recorded before it is read.
		ShadowLooper.idleMainLooper();
		// Building from the recorded intent gives the real PayActivity the extras the SDK put
		// there.
		return Robolectric.buildActivity(PayActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	/** Clicks the tab and returns the fragment it shows. */
	public static Fragment tab(FragmentActivity activity, int tabId) {
		activity.findViewById(tabId).performClick();
		// Tab clicks commit fragment transactions asynchronously; executing the pending ones makes
		// the hidden flags current before the scan.
		activity.getSupportFragmentManager().executePendingTransactions();
		// The first non-hidden fragment in manager order is returned, which assumes the tabs hide
		// the other fragments rather than remove them.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (!f.isHidden()) {
				return f;
			}
		}
		// Reached when the manager holds no fragments or all of them are hidden.
		throw new AssertionError("no tab shown");
	}

	/**
	 * performClick returns false when the view has no click listener, so a dead button fails the
	 * test here.
	 */
	public static void clickIn(Fragment fragment, int id) {
		assertTrue(fragment.getView().findViewById(id).performClick());
	}

	/** The pay activity the screen started for a result, created; request gets what the screen asked. */
	public static <T extends Activity> T startPay(FragmentActivity host, Class<T> type, IntentForResult[] request) {
		// request is a one-element holder so the caller can later pass the same request to
		// deliver.
		request[0] = shadowOf(host).getNextStartedActivityForResult();
		assertNotNull(request[0]);
		// A start for result is also recorded as a plain start; dropping that copy keeps a later
		// getNextStartedActivity from seeing it again.
		shadowOf(host).getNextStartedActivity();
		// Fails when the screen started a different activity class than the one the test expects.
		assertEquals(type.getName(), request[0].intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, request[0].intent).setup().get();
	}

	/** Runs the pay activity (its worker, the server, the plug-in's answer) until it finishes. */
	public static void finish(final Activity payActivity) {
		// The wait fails the test after waitFor's 20 s wall-clock limit if the activity never
		// finishes.
		waitFor(() -> payActivity.isFinishing());
	}

	/** The device's part: the UnionPay plug-in the pay activity started runs. */
	public static void runUnionPlugin(final Activity unionPay) {
		// Only the intent is needed, because nothing is delivered back from the UnionPay plug-in
		// here.
		Intent plugin = nextStart(unionPay, BrinetecPluginLoadingActivity.class).intent;
		Robolectric.buildActivity(BrinetecPluginLoadingActivity.class, plugin).setup();
		// Lets anything the plug-in posted during creation run before the test continues.
		ShadowLooper.idleMainLooper();
	}

	/** The device's part: the WeChat H5 plug-in runs and its result goes back to the pay activity. */
	public static void runSwiftPassPlugin(final Activity weixinPay) {
		IntentForResult plugin = nextStart(weixinPay, PayPlugin.class);
		// The plug-in is set up from the captured intent, and whatever result it set during setup
		// is handed back to the WeChat pay activity.
		deliver(weixinPay, plugin, Robolectric.buildActivity(PayPlugin.class, plugin.intent).setup().get());
	}

	/**
	 * The next start of a type activity, once the pay activity (its worker, the server) makes it. The SDK's own
	 * dialogs started meanwhile, 2 s (main looper clock) after init and after login, are passed over: the service
	 * message and the contact request. Robolectric keeps the starts of the whole app as a stack.
	 */
	public static IntentForResult nextStart(Activity host, Class<? extends Activity> type) {
		final ShadowActivity shadow = shadowOf(host);
		waitFor(() -> {
			IntentForResult top;
			// Dialog starts on top are popped one at a time, and any other start ends the loop.
			// The check below succeeds only if that start has the wanted type, so an unexpected
			// start leaves waitFor to time out.
			while ((top = shadow.peekNextStartedActivityForResult()) != null
					&& (is(top.intent, ServiceMsgActivity.class) || is(top.intent, CollectContactActivity.class))) {
				pop(shadow);
			}
			return top != null && is(top.intent, type);
		});
		// After the wait, the wanted start is known to be on top, so pop always finds one here.
		return pop(shadow);
	}

	private static boolean is(Intent intent, Class<?> type) {
		// Intents without a component never match any type.
		return intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName());
	}

	/**
	 * Callers pop only after a peek has seen a start, so start is never null here.
	 */
	private static IntentForResult pop(ShadowActivity shadow) {
		IntentForResult start = shadow.getNextStartedActivityForResult();
		// The same Intent object appears in both records, so comparing by identity removes exactly
		// the plain copy of this start and leaves any unrelated plain start in place.
		if (shadow.peekNextStartedActivity() == start.intent) {
			shadow.getNextStartedActivity();
		}
		return start;
	}

	/** The host's part: the finished activity's result goes back to the screen that asked for it. */
	public static void deliver(Activity host, IntentForResult request, Activity finished) {
		// The original request intent lets the shadow match the pending request when it hands over
		// the finished activity's code and data.
		shadowOf(host).receiveResult(request.intent, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		// Runs the host's result handling, which is posted to the main looper.
		ShadowLooper.idleMainLooper();
	}

	public static int payResult(Activity finished) {
		// Yields -1 when the result intent carries no pay_result extra.
		return shadowOf(finished).getResultIntent().getIntExtra("pay_result", -1);
	}

	public static Dialog latestDialog() {
		// A dialog shown from a posted task appears only after the looper runs.
		ShadowLooper.idleMainLooper();
		return ShadowDialog.getLatestDialog();
	}

	/** A phone with WeChat on it. */
	public static void installWeixin() {
		PackageInfo info = new PackageInfo();
		// Only a package name is registered with the shadow package manager; no activities or
		// signatures come with it.
		info.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	/** The statistics (601) with this id that stubs/server has received from appid 1001. */
	public static int statistics(int id) {
		// Only records whose appid is 1001 are counted, so other apps on the same server don't
		// raise the number; the response is expected to carry a stats array.
		JSONArray stats = AccountTestSupport.server("stats?id=" + id).optJSONArray("stats");
		int count = 0;
		for (int i = 0; i < stats.length(); i++) {
			if ("1001".equals(stats.optJSONObject(i).optString("appid"))) {
				count++;
			}
		}
		return count;
	}

	/** The balance stubs/server holds for the account. */
	public static int serverCoins(String username) {
		// Yields -1 when the account record has no coin field.
		return AccountTestSupport.server("account?username=" + username).optInt("coin", -1);
	}
}
