/*
 * Drives the service-message notice end to end under Robolectric. The test game starts, the stored
 * message id is reset, and the main looper is idled until the notice activity is started. The
 * captured intent is then replayed into fresh activities. A message already seen closes at once,
 * while the same message with the force flag, or one with a new id, stays open.
 */
package com.zenlanor.sdk.dialog;

import static com.zenlanor.sdk.AccountTestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.TextView;

import com.zenlanor.sdk.SdkTestGame;
import com.zenlanor.sdk.persistence.AppPreferences;
import com.zenlanor.sdk.utils.Rx;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ServiceMsgTest {

	private static ServiceMsgActivity open(Intent intent) {
		return Robolectric.buildActivity(ServiceMsgActivity.class, intent).setup().get();
	}

	@Test
	public void serviceMessageOpensAfterInitOncePerMessageUnlessForced() throws Exception {
		SdkTestGame.start();
		// A zero id means no message has been seen yet, so the server's message is shown instead
		// of being skipped.
		AppPreferences.getInstance().setServiceMsgId(0);
		// A one-slot array lets the lambda hand back the intent it found.
		Intent[] started = new Intent[1];
		waitUntil("service message", () -> {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			// Each try advances 500 ms of looper time, giving the start after init a chance to run
			// before the check.
			return (started[0] = started(ServiceMsgActivity.class)) != null;
		});

		ServiceMsgActivity msg = open(started[0]);
		assertFalse(msg.isFinishing());
		assertEquals("系统公告", ((TextView) msg.findViewById(Rx.id.cy_common_dialog_title_text)).getText().toString());
		assertTrue(((TextView) msg.findViewById(Rx.id.cy_tv_dialog_message)).getText().toString().contains("欢迎"));
		assertEquals("我要充值", ((TextView) msg.findViewById(Rx.id.cy_common_dialog_btn_ok)).getText().toString());
		// Cancelling closes the notice; from here on this message counts as seen, and the reopen
		// checks rely on that.
		msg.findViewById(Rx.id.cy_common_dialog_btn_cancel).performClick();
		assertTrue(msg.isFinishing());

		// the same message is not shown again, unless the server forces it
		assertTrue(open(started[0]).isFinishing());
		// The same message with isforce set to 1 is shown again despite having been seen.
		JSONObject forced = new JSONObject(started[0].getStringExtra("key_msg")).put("isforce", 1);
		assertFalse(open(new Intent(started[0]).putExtra("key_msg", forced.toString())).isFinishing());
		// A new msgid counts as unseen, and opttype 0 makes the OK button read 知道了 instead of the
		// recharge label.
		JSONObject next = new JSONObject(started[0].getStringExtra("key_msg")).put("msgid", 99).put("opttype", 0);
		ServiceMsgActivity other = open(new Intent(started[0]).putExtra("key_msg", next.toString()));
		assertFalse(other.isFinishing());
		assertEquals("知道了", ((TextView) other.findViewById(Rx.id.cy_common_dialog_btn_ok)).getText().toString());
	}
}
