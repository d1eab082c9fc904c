/*
 * onCreate starts the background thread and registers the receiver on this activity; onDestroy
 * unregisters it and quits the thread. The rest are thin wrappers over WorkerHandlers, whose
 * handlers hold the activity weakly, so the handlers themselves do not keep it alive.
 */
package com.zenlanor.framework.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * An activity with a worker (background messages run one at a time on its own thread, UI messages on
 * the main thread) and a broadcast hook: the actions added in setupActions reach handleBroadcast while
 * the activity lives. Late messages are not filtered; subclasses check isFinishing() themselves.
 */
public class BaseWorkerFragmentActivity extends FragmentActivity implements WorkerHandlers.Owner, ActionReceiver.Owner {

	/**
	 * Made with the activity object, before onCreate; its UI handler works at once, and a
	 * background call before onCreate starts the thread early.
	 */
	private final WorkerHandlers mWorker = new WorkerHandlers(this, "activity worker:" + getClass().getSimpleName());
	private ActionReceiver mActionReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWorker.start();
		// Null when setupActions adds no action; onDestroy checks for that before unregistering.
		mActionReceiver = ActionReceiver.register(this, this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mActionReceiver != null) {
			unregisterReceiver(mActionReceiver);
			mActionReceiver = null;
		}
		// HandlerThread.quit drops messages still queued, and later background sends are dropped
		// until start runs again.
		mWorker.quit();
	}

	@Override
	public void handleUiMessage(Message msg) {
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
	}

	@Override
	public void setupActions(ArrayList<String> actions) {
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
	}

	public void showToast(String msg) {
		// No null check is needed here, since the activity is its own context.
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void hideSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// The token comes from this activity's decor view; the context argument only supplies the
		// input method service.
		imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	}

	public Message obtainUiMessage() {
		return mWorker.ui().obtainMessage();
	}

	public void sendUiMessage(Message msg) {
		mWorker.ui().sendMessage(msg);
	}

	public void sendUiMessageDelayed(Message msg, long delayMillis) {
		mWorker.ui().sendMessageDelayed(msg, delayMillis);
	}

	public void sendEmptyUiMessage(int what) {
		mWorker.ui().sendEmptyMessage(what);
	}

	public void sendEmptyUiMessageDelayed(int what, long delayMillis) {
		mWorker.ui().sendEmptyMessageDelayed(what, delayMillis);
	}

	/**
	 * Drops every queued UI message with this what, delayed ones included.
	 */
	public void removeUiMessages(int what) {
		mWorker.ui().removeMessages(what);
	}

	public Message obtainBackgroundMessage() {
		return mWorker.background().obtainMessage();
	}

	public void sendBackgroundMessage(Message msg) {
		mWorker.background().sendMessage(msg);
	}

	public void sendEmptyBackgroundMessage(int what) {
		mWorker.background().sendEmptyMessage(what);
	}

	public void sendEmptyBackgroundMessageDelayed(int what, long delayMillis) {
		mWorker.background().sendEmptyMessageDelayed(what, delayMillis);
	}
}
