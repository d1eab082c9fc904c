/*
 * Robolectric tests of binding and unbinding a phone with SMS codes for a logged-in account. Codes
 * come from the test server, and results are checked both in UserManager and on the server. The
 * resend countdown and the daily code limit are stepped through on the main looper clock.
 * requestCode makes each request start from an unlocked button and a cleared toast.
 */
package com.zenlanor.sdk.activity;

import static com.zenlanor.sdk.AccountTestSupport.*;
import static com.zenlanor.sdk.SdkTestGame.*;
import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.TextView;

import com.zenlanor.sdk.persistence.AppPreferences;
import com.zenlanor.sdk.protocol.CheckUserBindedPhoneTask;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.user.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class PhoneBindingTest {

	private String mName;

	@Before
	public void setUp() {
		start();
		// Binding screens show this logged-in name, and binding applies to this account.
		mName = loggedInAccount().getUserName();
	}

	private static int remain() {
		// The counter these screens lower by one for each code sent.
		return AppPreferences.getInstance().getRemainValidateTimes(3);
	}

	private static String boundPhoneOnServer(String name) {
		return new CheckUserBindedPhoneTask().request(name).getBindedPhone();
	}

	/** Asks for a code and waits until it is sent (the daily count drops) or refused (a toast comes). */
	private static void requestCode(TextView getCode) {
		int before = remain();
		// Advancing 60 s first lets any earlier countdown end and re-enable the button, so
		// repeated calls each reach the server.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		// Cleared so that a toast from an earlier step cannot end the wait.
		org.robolectric.shadows.ShadowToast.reset();
		getCode.performClick();
		// The wait ends on a one-step drop (code sent) or on any toast (refusal).
		waitUntil("code answer", () -> remain() == before - 1 || lastToast() != null);
	}

	@Test
	public void bindThenUnbindWithSmsCodes() {
		String phone = freshPhone();
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
		assertEquals(mName, ((TextView) bind.findViewById(Rx.id.cy_tv_username)).getText().toString());
		((EditText) bind.findViewById(Rx.id.cy_et_bindnum)).setText(phone);
		requestCode((TextView) bind.findViewById(Rx.id.cy_tv_getcaptcha));
		((EditText) bind.findViewById(Rx.id.cy_et_captchanum)).setText(smsCode(phone));
		bind.findViewById(Rx.id.cy_btn_ok).performClick();
		waitUntil("bound", bind::isFinishing);
		// The binding must show both locally and on the server.
		assertEquals(phone, UserManager.getBindPhone());
		assertEquals(phone, boundPhoneOnServer(mName));

		UnBindPhoneActivity unbind = Robolectric.buildActivity(UnBindPhoneActivity.class).setup().get();
		assertEquals(phone, ((TextView) unbind.findViewById(Rx.id.cy_tv_phone)).getText().toString());
		requestCode((TextView) unbind.findViewById(Rx.id.cy_tv_getcaptcha));
		((EditText) unbind.findViewById(Rx.id.cy_et_captchanum)).setText(smsCode(phone));
		unbind.findViewById(Rx.id.cy_btn_ok).performClick();
		waitUntil("unbound", unbind::isFinishing);
		assertEquals("已解绑手机", lastToast());
		// After unbinding, the stored phone is the empty string, not null.
		assertEquals("", UserManager.getBindPhone());
		assertEquals("", boundPhoneOnServer(mName));
	}

	@Test
	public void wrongCodeDoesNotBind() {
		String phone = freshPhone();
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
		((EditText) bind.findViewById(Rx.id.cy_et_bindnum)).setText(phone);
		requestCode((TextView) bind.findViewById(Rx.id.cy_tv_getcaptcha));
		String code = smsCode(phone);
		((EditText) bind.findViewById(Rx.id.cy_et_captchanum)).setText(code.equals("999999") ? "999998" : "999999");
		org.robolectric.shadows.ShadowToast.reset();
		bind.findViewById(Rx.id.cy_btn_ok).performClick();
		waitUntil("refused", () -> lastToast() != null);
		assertEquals("验证码错误", lastToast());
		// The screen stays open after a wrong code so the user can try again.
		assertFalse(bind.isFinishing());
		assertEquals("", UserManager.getBindPhone());
		assertEquals("", boundPhoneOnServer(mName));
	}

	@Test
	public void countdownLocksResendForSixtySeconds() {
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
		((EditText) bind.findViewById(Rx.id.cy_et_bindnum)).setText(freshPhone());
		TextView getCode = (TextView) bind.findViewById(Rx.id.cy_tv_getcaptcha);
		int before = remain();
		getCode.performClick();
		waitUntil("code sent", () -> remain() == before - 1);
		assertEquals("60秒", getCode.getText().toString());
		assertFalse(getCode.isEnabled());
		// Ticks 1 to 58 show 59 down to 2 seconds with the button locked; the 59th tick ends the
		// countdown.
		for (int second = 1; second <= 58; second++) {
			ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
			assertEquals((60 - second) + "秒", getCode.getText().toString());
			assertFalse(getCode.isEnabled());
		}
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("重新获取", getCode.getText().toString());
		assertTrue(getCode.isEnabled());
	}

	@Test
	public void dailyCountDropsPerCodeUntilTheServerRefuses() {
		BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
		((EditText) bind.findViewById(Rx.id.cy_et_bindnum)).setText(freshPhone());
		TextView getCode = (TextView) bind.findViewById(Rx.id.cy_tv_getcaptcha);
		TextView remainText = (TextView) bind.findViewById(Rx.id.cy_tv_sms_remain_time);
		int start = remain();
		int sent = 0;
		// At most 10 requests are made, and the loop stops at the first one that does not lower
		// the count.
		while (sent < 10) {
			requestCode(getCode);
			// Example: starting at 5, five requests lower the count to 0; the sixth leaves 0,
			// which differs from 5 - 5 - 1, so the loop breaks with sent at 5.
			if (remain() != start - sent - 1) {
				break;
			}
			sent++;
			assertEquals("短信验证码已发送（今天剩余" + (start - sent) + "次）", remainText.getText().toString());
		}
		// This assertion requires a refusal toast, so the daily count must run out within the 10
		// requests.
		assertEquals("今天获取验证码的次数已用完", lastToast());
		assertEquals(start - sent, remain());
		// A refused request starts no countdown, so the button stays usable.
		assertEquals("重新获取", getCode.getText().toString());
		assertTrue(getCode.isEnabled());
	}
}
