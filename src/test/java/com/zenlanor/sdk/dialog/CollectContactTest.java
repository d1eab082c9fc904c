/*
 * Tests the contact-collection prompt after a real login: it waits for the login event and then
 * the dialog start, fills in phone and QQ, confirms, and polls the server until both values are
 * stored.
 */
package com.zenlanor.sdk.dialog;

import static com.zenlanor.sdk.AccountTestSupport.*;
import static com.zenlanor.sdk.SdkTestGame.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlanor.sdk.SdkTestGame;
import com.zenlanor.sdk.activity.LoginActivity;
import com.zenlanor.sdk.utils.Rx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CollectContactTest {

	/** Logs in on the login screen; the login event asks 801, which opens the dialog 2 s later; 802 takes the contact. */
	@Test
	public void contactIsAskedAfterLoginAndSubmitted() {
		SdkTestGame game = start();
		String[] account = registeredAccount();
		String name = account[0];
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(Rx.id.cy_et_username)).setText(name);
		((EditText) login.findViewById(Rx.id.cy_et_password)).setText(account[1]);
		login.findViewById(Rx.id.cy_btn_login).performClick();
		// Event code 1 marks the completed login.
		waitUntil("login event", () -> game.codes.contains(1));
		Intent[] started = new Intent[1];
		waitUntil("collect contact dialog", () -> {
			// Each round advances an extra 500 ms, so the dialog's 2 s delay passes within a few
			// rounds.
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			return (started[0] = started(CollectContactActivity.class)) != null;
		});
		CollectContactActivity dialog = Robolectric.buildActivity(CollectContactActivity.class, started[0]).setup().get();
		assertEquals("完善联系方式", ((TextView) dialog.findViewById(Rx.id.cy_common_dialog_title_text)).getText().toString());
		// The description shown is the key_tips extra passed in the start.
		assertEquals(started[0].getStringExtra("key_tips"), ((TextView) dialog.findViewById(Rx.id.cy_tv_dialog_desc)).getText().toString());
		((EditText) dialog.findViewById(Rx.id.cy_et_phone)).setText("13712345678");
		((EditText) dialog.findViewById(Rx.id.cy_et_qq)).setText("123456");
		dialog.findViewById(Rx.id.cy_common_dialog_btn_ok).performClick();
		// The dialog finishes at once on confirm while the submission continues off the main
		// thread.
		assertTrue(dialog.isFinishing());
		// The server is polled because the submission lands asynchronously.
		waitUntil("802 received", () -> "13712345678".equals(server("account?username=" + name).optString("contactphone")));
		assertEquals("123456", server("account?username=" + name).optString("contactqq"));
	}
}
