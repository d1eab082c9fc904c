/*
 * Static helpers shared by the account tests: random phone numbers, polling the main looper until
 * a condition holds, picking started activities out of the shadow application, calling the
 * server's debug hooks, and creating or phone-binding accounts through the protocol tasks.
 * Started-activity lookups drain the shadow queue, so each call sees only starts made since the
 * previous one.
 */
package com.zenlanor.sdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.protocol.BindPhoneTask;
import com.zenlanor.sdk.protocol.LoginAndExchangeAndConfigTask;
import com.zenlanor.sdk.protocol.RequestValidateCodeTask;
import com.zenlanor.user.UserManager;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Random;
import java.util.function.BooleanSupplier;

/** What the account tests add to SdkTestGame: the stand-in server's hooks, phones, waiting without moving the clock. */
public final class AccountTestSupport {

	/**
	 * The app id passed to the login task; LoginRulesTest uses the same 1001 in its sign input.
	 */
	public static final long APP_ID = 1001;
	private static final Random RANDOM = new Random();

	private AccountTestSupport() {
	}

	public static String freshPhone() {
		// "139" plus eight zero-padded digits, always 11 digits; a draw of 42 gives "13900000042".
		return "139" + String.format("%08d", RANDOM.nextInt(100000000));
	}

	/** Runs the main thread's due messages until cond holds; the background workers run on their own. */
	public static void waitUntil(String what, BooleanSupplier cond) {
		// Gives up after 15 s. idle() runs only main-looper tasks already due, so the clock is not
		// advanced, and the 20 ms sleep lets background threads progress between checks.
		long end = System.currentTimeMillis() + 15000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Interruption becomes an unchecked exception so callers need no throws clause.
				throw new RuntimeException(e);
			}
		}
		fail("timed out waiting for " + what);
	}

	/** The last activity of this class started since the previous call (others, e.g. the service message init opens, are passed over). */
	public static Intent started(Class<?> cls) {
		Intent found = null;
		Intent i;
		// Keeps the last matching intent and discards the rest of the queue, including starts of
		// other classes.
		while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				found = i;
			}
		}
		return found;
	}

	/** The installer's start for a downloaded package. */
	public static Intent installStarted() {
		final Intent[] found = new Intent[1];
		// The same draining runs inside the wait. A match needs ACTION_VIEW plus the
		// package-archive MIME type.
		waitUntil("install started", () -> {
			Intent i;
			while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				if (Intent.ACTION_VIEW.equals(i.getAction())
						&& "application/vnd.android.package-archive".equals(i.getType())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** A hook of stubs/server, e.g. "sms?phone=13900000000". */
	public static JSONObject server(String hook) {
		try {
			// The hook is appended to the server's debug path and the reply is parsed as one JSON
			// object. Any connection or parse failure becomes a RuntimeException.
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
		// optString yields an empty string when the hook's reply has no code field.
		return server("sms?phone=" + phone).optString("code");
	}

	/** A fresh account on the server, logged in as the login screens do it. */
	public static User loggedInAccount() {
		String[] account = SdkTestGame.registeredAccount();
		User user = new LoginAndExchangeAndConfigTask().request(account[0], account[1], APP_ID).getUser();
		assertNotNull(user);
		// The password is copied onto the returned user before it becomes current, so the stored
		// record carries it.
		user.setPassword(account[1]);
		UserManager.setCurrentUser(user);
		return user;
	}

	public static void bindPhone(String name, String password, String phone) {
		// Asks for a validate code with type 3, then binds using the code read back from the sms
		// hook; both steps must succeed.
		assertTrue(new RequestValidateCodeTask().request(name, phone, 3).isSuccess());
		assertTrue(new BindPhoneTask().request(name, password, phone, smsCode(phone)).isSuccess());
	}
}
