/*
 * Base activity for SDK screens. On creation it increments SDKControler's activity count and, once
 * the SDK is initialized, applies the theme, title and orientation settings and listens for a
 * back-to-game broadcast that closes the screen. If the SDK is not initialized, the activity
 * finishes at once. On destruction the count is decremented and event 4 is dispatched when no SDK
 * activity remains.
 */
package com.zenlanor.sdk.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;

import com.zenlanor.framework.base.BaseWorkerFragmentActivity;
import com.zenlanor.sdk.core.PlatformEventDispatcher;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.utils.Rx;

public class BaseSDKWorkerFragmentActivity extends BaseWorkerFragmentActivity {

	private ExitReceiver mBackToGameReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Counted before the initialization check, so even an activity that finishes at once is
		// counted here and released again in onDestroy.
		SDKControler.activityCreate();

		if (SDKControler.isInitialize()) {
			setTheme(Rx.style.cy_sdk_theme);

			if (SDKControler.isFullScreen()) {
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			}

			// Any orientation other than portrait, including undefined, requests landscape.
			if (SDKControler.getSDKOrientation() == Configuration.ORIENTATION_PORTRAIT) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}

			mBackToGameReceiver = new ExitReceiver();
			IntentFilter filter = new IntentFilter("com.zenlanor.sdk.action_back_to_game");
			registerReceiver(mBackToGameReceiver, filter);

			super.onCreate(savedInstanceState);
		} else {
			super.onCreate(savedInstanceState);
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		SDKControler.activityDestory();

		// Reads the counter after the decrement; 0 means this was the last SDK activity.
		if (SDKControler.getActivityCounter() == 0) {
			PlatformEventDispatcher.sendEvent(4, null);
		}

		// Null when the SDK was not initialized at creation, because no receiver was registered
		// then.
		if (mBackToGameReceiver != null) {
			unregisterReceiver(mBackToGameReceiver);
		}
	}

	/**
	 * Every live SDK activity registers its own instance, so one back-to-game broadcast finishes
	 * all of them.
	 */
	class ExitReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.zenlanor.sdk.action_back_to_game".equals(action)) {
				finish();
			}
		}
	}
}
