/*
 * Robolectric tests of the forgot-password flow against the test server. An account with no bound
 * phone gets support contacts instead of a next step. An account with a bound phone goes from the
 * name screen to SMS validation and then to a reset screen, and the new password is checked to
 * work. Each step builds the real activity from the intent the previous one started.
 */
package com.zenlanor.sdk.activity;

import static com.zenlanor.sdk.AccountTestSupport.*;
import static com.zenlanor.sdk.SdkTestGame.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlanor.sdk.persistence.AppPreferences;
import com.zenlanor.sdk.protocol.LoginAndExchangeAndConfigTask;
import com.zenlanor.sdk.utils.Rx;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

	@Before
	public void setUp() {
		// start() clears local SDK state before each test.
		start();
	}

	private ForgetPasswordActivity openForget(String name) {
		// The screen takes the account name from this extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ForgetPasswordActivity.class)
				.putExtra("user_username_key", name);
		return Robolectric.buildActivity(ForgetPasswordActivity.class, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void accountWithoutPhoneShowsServiceContacts() {
		String name = registeredAccount()[0];
		ForgetPasswordActivity forget = openForget(name);
		// The bound-phone check runs off the main thread, so the result is waited for below.
		forget.findViewById(Rx.id.cy_btn_next_step).performClick();

		View tips = forget.findViewById(Rx.id.cy_layout_no_bind_phone);
		waitUntil("service contacts", () -> tips.getVisibility() == View.VISIBLE);
		assertTrue(text(forget, Rx.id.cy_tv_service_qq).contains("QQ"));
		assertTrue(text(forget, Rx.id.cy_tv_service_phone).contains("电话"));
		// The hidden next-step button and the absent validation start show that the flow ends on
		// this screen.
		assertEquals(View.GONE, forget.findViewById(Rx.id.cy_btn_next_step).getVisibility());
		assertNull(started(ForgetPasswordValidateActivity.class));
	}

	@Test
	public void boundPhoneResetsPasswordBySmsCode() {
		String[] account = registeredAccount();
		String name = account[0];
		String phone = freshPhone();
		// The phone is bound on the server before the screen opens, so the check finds it.
		bindPhone(name, account[1], phone);

		ForgetPasswordActivity forget = openForget(name);
		forget.findViewById(Rx.id.cy_btn_next_step).performClick();
		Intent[] next = new Intent[1];
		// next is a one-element holder because the lambda cannot assign a local variable.
		waitUntil("validate screen", () -> (next[0] = started(ForgetPasswordValidateActivity.class)) != null);
		// The name screen finishes itself as it hands over to validation.
		assertTrue(forget.isFinishing());

		ForgetPasswordValidateActivity validate = Robolectric.buildActivity(ForgetPasswordValidateActivity.class, next[0])
				.setup().get();
		// The text is compared against the phone from index 7 onward, after the mask.
		assertEquals("已绑定手机：*****" + phone.substring(7), text(validate, Rx.id.cy_get_password_phone));

		// the code is sent, the countdown locks the button and ticks each second
		int remain = AppPreferences.getInstance().getRemainValidateTimes(2);
		TextView getCode = (TextView) validate.findViewById(Rx.id.cy_get_dynamic_password);
		getCode.performClick();
		waitUntil("code sent", () -> AppPreferences.getInstance().getRemainValidateTimes(2) == remain - 1);
		assertEquals("60秒", getCode.getText().toString());
		assertFalse(getCode.isEnabled());
		// Advancing the looper one second moves the label from 60 to 59, so the countdown runs on
		// the main looper clock.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals("59秒", getCode.getText().toString());
		assertEquals("短信验证码已发送（今天剩余" + (remain - 1) + "次）", text(validate, Rx.id.cy_get_dynamic_password_text));
		String code = smsCode(phone);
		assertEquals(6, code.length());

		// a wrong code is refused and cleared
		EditText codeEdit = (EditText) validate.findViewById(Rx.id.cy_get_dynamic_password_edittext);
		// Whatever the real code is, this value differs from it.
		codeEdit.setText(code.equals("999999") ? "999998" : "999999");
		validate.findViewById(Rx.id.cy_btn_next_step).performClick();
		// A refused code empties the field, and that is the signal waited on.
		waitUntil("wrong code refused", () -> codeEdit.getText().length() == 0);
		assertEquals("验证码错误", lastToast());
		assertNull(started(ResetPasswordActivity.class));

		codeEdit.setText(code);
		validate.findViewById(Rx.id.cy_btn_next_step).performClick();
		waitUntil("reset screen", () -> (next[0] = started(ResetPasswordActivity.class)) != null);
		// Validation hands the reset screen a non-empty token.
		assertFalse(next[0].getStringExtra("token").isEmpty());

		ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, next[0]).setup().get();
		((EditText) reset.findViewById(Rx.id.cy_get_password_accout)).setText("newpass99");
		reset.findViewById(Rx.id.cy_btn_next_step).performClick();
		waitUntil("password reset", reset::isFinishing);
		assertEquals("该账号密码修改成功！", lastToast());

		// The new password succeeds and the old one fails, which proves the server changed it.
		assertTrue(new LoginAndExchangeAndConfigTask().request(name, "newpass99", APP_ID).isSuccess());
		assertFalse(new LoginAndExchangeAndConfigTask().request(name, account[1], APP_ID).isSuccess());
	}
}
