/*
 * Wraps a WorkerHandlers named after the subclass; the constructor does not start the thread, so
 * it starts on the first background obtain or send, and nothing here ever quits it.
 */
package com.zenlanor.framework.base;

import android.content.Context;
import android.os.Message;

/**
 * A worker outside any screen: background messages run one at a time on its own thread, UI messages
 * on the main thread. It lives as long as the process.
 */
public class BaseWorker implements WorkerHandlers.Owner {

	private final WorkerHandlers mWorker;

	public BaseWorker(Context context) {
		// The subclass's simple name goes into the thread name, telling workers apart in thread
		// dumps.
		mWorker = new WorkerHandlers(this, "worker:" + getClass().getSimpleName());
	}

	@Override
	public void handleUiMessage(Message msg) {
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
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
	 * Starts the background thread if it is not running yet.
	 */
	public Message obtainBackgroundMessage() {
		return mWorker.background().obtainMessage();
	}

	public void sendBackgroundMessage(Message msg) {
		mWorker.background().sendMessage(msg);
	}

	public void sendEmptyBackgroundMessage(int what) {
		mWorker.background().sendEmptyMessage(what);
	}

	/**
	 * The delay counts from the call; the message then waits behind earlier ones on the one
	 * thread.
	 */
	public void sendEmptyBackgroundMessageDelayed(int what, long delayMillis) {
		mWorker.background().sendEmptyMessageDelayed(what, delayMillis);
	}
}
