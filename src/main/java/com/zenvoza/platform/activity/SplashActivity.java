/*
 * Shows the splash layout and sends a startup statistic. After three seconds it opens MainActivity
 * and finishes itself, so back from the main screen does not return here.
 */
package com.zenvoza.platform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;

import com.zenvoza.platform.R;
import com.zenvoza.platform.statistic.StatManager;
import com.zenlanor.framework.base.BaseActivity;

public class SplashActivity extends BaseActivity {
	private static final int MSG_UI_ENTRY = 0x10; // 进入主界面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_activity_splash);
		sendEmptyUiMessageDelayed(MSG_UI_ENTRY, 3000);
		StatManager.send(1001);
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case MSG_UI_ENTRY:
			startActivity(new Intent(this, MainActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Back is swallowed, so the splash cannot be left before the delayed entry fires.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
