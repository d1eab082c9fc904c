package com.zenlanor.sdk.dialog;

import static com.zenlanor.sdk.AccountTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.zenlanor.sdk.activity.AutoLoginActivity;
import com.zenlanor.sdk.api.online.CYouSDK;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.persistence.SDKPreferences;
import com.zenlanor.sdk.utils.Rx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DebugDialogTest {

	/** Login dialog → account manager → change account → long press on register. */
	@Test
	public void longPressOnRegisterShowsDeviceInfoAndPayRecords() {
		initSdk();
		SDKControler.sIsLogining = false;
		String order = "order-" + freshName();
		SDKPreferences.getInstance().addPayRecord(order);
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		CYouSDK.invokeLogin(game);
		Intent[] started = new Intent[1];
		waitUntil("login dialog", () -> (started[0] = shadowOf(game).getNextStartedActivity()) != null);
		assertEquals(AutoLoginActivity.class.getName(), started[0].getComponent().getClassName());
		AutoLoginActivity login = Robolectric.buildActivity(AutoLoginActivity.class, started[0]).setup().get();
		login.findViewById(Rx.id.cy_layout_account_manager).performClick();
		waitUntil("account manager", () -> login.findViewById(Rx.id.cy_btn_change_account) != null
				&& login.findViewById(Rx.id.cy_btn_change_account).isShown());
		login.findViewById(Rx.id.cy_btn_change_account).performClick();
		waitUntil("login form", () -> login.findViewById(Rx.id.cy_btn_register) != null
				&& login.findViewById(Rx.id.cy_btn_register).isShown());

		login.findViewById(Rx.id.cy_btn_register).performLongClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof DebugDialog);
		assertTrue(dialog.isShowing());
		assertTrue(login.isFinishing());

		TextView info = (TextView) dialog.findViewById(Rx.id.cy_tv_info);
		dialog.findViewById(Rx.id.cy_btn_1).performClick();
		assertTrue(info.getText().toString().contains("AppId=1001"));
		assertTrue(info.getText().toString().contains("Model="));
		dialog.findViewById(Rx.id.cy_btn_2).performClick();
		assertTrue(info.getText().toString().contains(order));
		assertTrue(dialog.isShowing());
	}
}
