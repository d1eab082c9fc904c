/*
 * Wraps a Dialog and gives subclasses two message queues. UI messages run handleUiMessage on the
 * main looper. Background messages run handleBackgroundMessage on a worker HandlerThread that is
 * created lazily on the first background send. Key presses go first to the overridable onKeyDown
 * and otherwise fall back to the Dialog's default handling. Dismissing the dialog quits the worker
 * under this object's lock, and a later background send starts a fresh thread.
 */
package com.zenlanor.sdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

/**
 * 带UI/后台两个消息处理器的对话框基类。它持有一个Dialog并转交窗口操作(不是Dialog的子类，
 * 子类里的OnClickListener指View.OnClickListener)；后台消息在对话框自己的线程上依次处理，关闭对话框时结束该线程
 */
public class BaseCommonWorkerDialog {

	protected Activity mActivity;

	private Dialog mDialog;
	private Handler mUiHandler;
	private HandlerThread mBackgroundThread;
	private Handler mBackgroundHandler;

	public BaseCommonWorkerDialog(Activity activity, int theme) {
		mActivity = activity;
		mDialog = new Dialog(activity, theme) {
			@Override
			public boolean onKeyDown(int keyCode, KeyEvent event) {
				// A true from the override consumes the key; a false lets Dialog's own key
				// handling run as usual.
				return BaseCommonWorkerDialog.this.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
			}

			@Override
			public void dismiss() {
				super.dismiss();
				// Locks the outer object, the same monitor the synchronized getBackgroundHandler
				// uses, so tearing down the worker and creating it lazily never interleave.
				synchronized (BaseCommonWorkerDialog.this) {
					if (mBackgroundThread != null) {
						mBackgroundThread.quit();
						mBackgroundThread = null;
						// Clearing the handler makes the next background send build a new thread
						// instead of posting to the quit looper.
						mBackgroundHandler = null;
					}
				}
			}
		};
		mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Bound to the main looper, so UI messages are handled on the main thread whichever thread
		// sends them.
		mUiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleUiMessage(msg);
			}
		};
	}

	/**
	 * 返回true表示已处理，否则按Dialog默认处理
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public Context getContext() {
		return mDialog.getContext();
	}

	public LayoutInflater getLayoutInflater() {
		return mDialog.getLayoutInflater();
	}

	public void setContentView(View view) {
		mDialog.setContentView(view);
	}

	public Window getWindow() {
		return mDialog.getWindow();
	}

	public void setCanceledOnTouchOutside(boolean cancel) {
		mDialog.setCanceledOnTouchOutside(cancel);
	}

	public void show() {
		mDialog.show();
	}

	public void dismiss() {
		mDialog.dismiss();
	}

	public void handleUiMessage(Message msg) {
	}

	public void handleBackgroundMessage(Message msg) {
	}

	/**
	 * Synchronized so that two concurrent first sends create only one worker thread, named after
	 * the concrete subclass.
	 */
	private synchronized Handler getBackgroundHandler() {
		if (mBackgroundHandler == null) {
			mBackgroundThread = new HandlerThread("dialog worker:" + getClass().getSimpleName());
			// The thread is started before getLooper, which waits until the thread has prepared
			// its looper.
			mBackgroundThread.start();
			mBackgroundHandler = new Handler(mBackgroundThread.getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					handleBackgroundMessage(msg);
				}
			};
		}
		return mBackgroundHandler;
	}

	public Message obtainUiMessage() {
		return mUiHandler.obtainMessage();
	}

	public void sendEmptyUiMessage(int what) {
		mUiHandler.sendEmptyMessage(what);
	}

	public void sendEmptyUiMessageDelayed(int what, long delayMillis) {
		mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
	}

	public void sendEmptyBackgroundMessage(int what) {
		getBackgroundHandler().sendEmptyMessage(what);
	}

	public void sendEmptyBackgroundMessageDelayed(int what, long delayMillis) {
		getBackgroundHandler().sendEmptyMessageDelayed(what, delayMillis);
	}
}
