package com.zenlanor.sdk.base;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

/**
 * 带UI/后台两个消息处理器的对话框基类：后台消息在对话框自己的线程上依次处理，关闭对话框时结束该线程
 */
public class BaseCommonWorkerDialog extends BaseCommonDialog {

	private Handler mUiHandler;
	private HandlerThread mBackgroundThread;
	private Handler mBackgroundHandler;

	public BaseCommonWorkerDialog(Activity activity, int theme) {
		super(activity, theme);
		mUiHandler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handleUiMessage(msg);
			}
		};
	}

	public void handleUiMessage(Message msg) {
	}

	public void handleBackgroundMessage(Message msg) {
	}

	private synchronized Handler getBackgroundHandler() {
		if (mBackgroundHandler == null) {
			mBackgroundThread = new HandlerThread("dialog worker:" + getClass().getSimpleName());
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

	@Override
	public void dismiss() {
		super.dismiss();
		synchronized (this) {
			if (mBackgroundThread != null) {
				mBackgroundThread.quit();
				mBackgroundThread = null;
				mBackgroundHandler = null;
			}
		}
	}
}
