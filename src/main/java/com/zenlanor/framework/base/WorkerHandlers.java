/*
 * Owners pass themselves in, and both handlers reach them through a WeakReference, dropping a
 * message once the owner is collected, so the handlers alone never keep an owner alive. The UI
 * handler is fixed for the owner's life; the background handler is created on start and replaced
 * by the next start after quit.
 */
package com.zenlanor.framework.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * The two handlers behind the worker API of BaseWorker, BaseWorkerFragment, BaseWorkerFragmentActivity
 * and BaseActivity: a UI handler on the main looper, and a HandlerThread that handles background
 * messages one at a time in send order. Both hold the owner weakly.
 */
final class WorkerHandlers {

	/**
	 * Lets BaseActivity have a UI handler without a background thread.
	 */
	interface UiOwner {
		void handleUiMessage(Message msg);
	}

	interface Owner extends UiOwner {
		void handleBackgroundMessage(Message msg);
	}

	private final WeakReference<Owner> mOwnerReference;
	private final String mName;
	private final Handler mUiHandler;
	private HandlerThread mHandlerThread;
	private Handler mBackgroundHandler;

	WorkerHandlers(Owner owner, String name) {
		mOwnerReference = new WeakReference<Owner>(owner);
		mName = name;
		mUiHandler = uiHandler(owner);
	}

	/**
	 * Each call makes a new handler; the caller keeps the one it gets.
	 */
	static Handler uiHandler(UiOwner owner) {
		return new UiHandler(new WeakReference<UiOwner>(owner));
	}

	Handler ui() {
		return mUiHandler;
	}

	/**
	 * Starts the thread on first use. After quit() the old handler stays in place, so late messages
	 * are dropped, until start() is called again.
	 */
	synchronized Handler background() {
		if (mBackgroundHandler == null) {
			start();
		}
		return mBackgroundHandler;
	}

	/**
	 * Does nothing while a thread runs; getLooper blocks until the new thread's looper is ready.
	 */
	synchronized void start() {
		if (mHandlerThread == null) {
			mHandlerThread = new HandlerThread(mName);
			mHandlerThread.start();
			mBackgroundHandler = new BackgroundHandler(mOwnerReference, mHandlerThread.getLooper());
		}
	}

	synchronized void quit() {
		if (mHandlerThread != null) {
			// HandlerThread.quit discards the messages still queued, so pending background work is
			// lost.
			mHandlerThread.quit();
			mHandlerThread = null;
		}
	}

	private static class BackgroundHandler extends Handler {
		private final WeakReference<Owner> mOwnerReference;

		BackgroundHandler(WeakReference<Owner> owner, Looper looper) {
			super(looper);
			mOwnerReference = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			// Null once the owner has been collected; the message is then ignored.
			Owner owner = mOwnerReference.get();
			if (owner != null) {
				owner.handleBackgroundMessage(msg);
			}
		}
	}

	private static class UiHandler extends Handler {
		private final WeakReference<UiOwner> mOwnerReference;

		UiHandler(WeakReference<UiOwner> owner) {
			super(Looper.getMainLooper());
			mOwnerReference = owner;
		}

		@Override
		public void handleMessage(Message msg) {
			UiOwner owner = mOwnerReference.get();
			if (owner != null) {
				owner.handleUiMessage(msg);
			}
		}
	}
}
