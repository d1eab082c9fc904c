/*
 * Checks the hidden debug dialog reached by a long press on register in the change-account view:
 * it shows while the login dialog finishes, and its two buttons show device info for appid 1001
 * and the saved pay records.
 */
package com.zenlanor.sdk.dialog;

import static com.zenlanor.sdk.SdkTestGame.*;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.widget.TextView;

import com.zenlanor.sdk.activity.AutoLoginActivity;
import com.zenlanor.sdk.persistence.SDKPreferences;
import com.zenlanor.sdk.utils.Rx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DebugDialogTest {

	/** Login dialog → account manager → change account → long press on register. */
	@Test
	public void longPressOnRegisterShowsDeviceInfoAndPayRecords() {
		start();
		String order = "order-" + freshName();
		// Saved before the dialog opens so the records button can list it.
		SDKPreferences.getInstance().addPayRecord(order);
		AutoLoginActivity login = invokeLogin();
		click(login, Rx.id.cy_layout_account_manager);
		click(login, Rx.id.cy_btn_change_account);

		// performLongClick returns true only when a long-click listener handled the press.
		assertTrue(login.findViewById(Rx.id.cy_btn_register).performLongClick());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("调试模式", ((TextView) dialog.findViewById(Rx.id.cy_common_dialog_title_text)).getText().toString());
		// The login dialog finishes even though the debug dialog stays showing.
		assertTrue(login.isFinishing());

		TextView info = (TextView) dialog.findViewById(Rx.id.cy_tv_info);
		dialog.findViewById(Rx.id.cy_btn_1).performClick();
		assertTrue(info.getText().toString().contains("AppId=1001"));
		assertTrue(info.getText().toString().contains("Model="));
		dialog.findViewById(Rx.id.cy_btn_2).performClick();
		assertTrue(info.getText().toString().contains(order));
		// Switching between the two views leaves the dialog open.
		assertTrue(dialog.isShowing());
	}
}
