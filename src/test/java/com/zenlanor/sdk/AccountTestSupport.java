package com.zenlanor.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.zenlanor.sdk.api.AbsSDKConfig;
import com.zenlanor.sdk.api.ISDKEventHandler;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.api.online.CYouSDK;
import com.zenlanor.sdk.protocol.BindPhoneTask;
import com.zenlanor.sdk.protocol.RegisterAndExchangeAndConfigTask;
import com.zenlanor.sdk.protocol.RequestValidateCodeTask;
import com.zenlanor.sdk.utils.Rx;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** What the account tests share: the SDK started as a game starts it, the stand-in server's hooks, waiting. */
public final class AccountTestSupport {

	public static final long APP_ID = 1001;
	private static final Random RANDOM = new Random();

	/** Events the game's handler received, as "code" strings. */
	public static final List<Integer> EVENTS = new ArrayList<Integer>();

	private AccountTestSupport() {
	}

	public static void initSdk() {
		EVENTS.clear();
		CYouSDK.init(RuntimeEnvironment.getApplication(), new AbsSDKConfig() {
			public long getAppId() {
				return APP_ID;
			}

			public String getAppKey() {
				return "GameKey1001";
			}

			public int getOrientation() {
				return 1;
			}

			public boolean isFullScreen() {
				return false;
			}

			public int getSdkType() {
				return 1;
			}
		}, new ISDKEventHandler() {
			public void handleEvent(int eventCode, Bundle data) {
				EVENTS.add(eventCode);
			}
		});
	}

	public static String freshName() {
		return "ac" + Long.toString(System.nanoTime() % 1000000000L, 36) + RANDOM.nextInt(100);
	}

	public static String freshPhone() {
		return "139" + String.format("%08d", RANDOM.nextInt(100000000));
	}

	/** Runs the main thread's due messages until cond holds; the background workers run on their own. */
	public static void waitUntil(String what, BooleanSupplier cond) {
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	public static String lastToast() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		TextView title = (TextView) toast.getView().findViewById(Rx.id.cy_title1);
		return title.getText().toString();
	}

	/** A hook of stubs/server, e.g. "sms?phone=13900000000". */
	public static JSONObject server(String hook) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://i.sdkserver.example/debug/" + hook).openConnection();
			InputStream in = c.getInputStream();
			String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			in.close();
			return new JSONObject(body);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String smsCode(String phone) {
		return server("sms?phone=" + phone).optString("code");
	}

	public static User register(String name, String password) {
		RegisterAndExchangeAndConfigTask.RegisterAndExchangeAndConfigResponse resp = new RegisterAndExchangeAndConfigTask()
				.request(name, password, APP_ID);
		assertTrue("register " + name, resp != null && resp.isSuccess());
		User user = resp.getUser();
		assertNotNull(user);
		user.setPassword(password);
		return user;
	}

	public static void bindPhone(String name, String password, String phone) {
		assertTrue(new RequestValidateCodeTask().request(name, phone, 3).isSuccess());
		assertTrue(new BindPhoneTask().request(name, password, phone, smsCode(phone)).isSuccess());
	}
}
