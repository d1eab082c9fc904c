/*
 * Gives an activity a main-thread handler that holds it weakly and forwards to handleUiMessage;
 * unlike the worker classes it has no background thread or broadcast hook.
 */
package com.zenlanor.framework.base;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

/**
 * A plain activity whose UI messages come back to handleUiMessage on the main thread.
 */
public class BaseActivity extends Activity implements WorkerHandlers.UiOwner {

	private final Handler mUiHandler = WorkerHandlers.uiHandler(this);

	@Override
	public void handleUiMessage(Message msg) {
	}

	public void sendEmptyUiMessageDelayed(int what, long delayMillis) {
		mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
	}
}
