/*
 * Delivers SDK event codes to the game's ISDKEventHandler on the main thread and also runs the
 * SDK's own reaction to some codes. sendEvent posts the event to a main-looper Handler and then
 * handles it internally on the caller's thread. The same Handler also runs the actions given to
 * runOnUiThread and runOnUiThreadDelayed.
 */
package com.zenlanor.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlanor.sdk.api.ISDKEventHandler;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.dialog.CollectContactActivity;
import com.zenlanor.sdk.protocol.RequestCollectInfoTask;
import com.zenlanor.user.UserManager;

/**
 * 支付平台事件中心
 *
 */
public final class PlatformEventDispatcher {
	private static final int MSG_UI_SEND_EVENT = 1;

	protected static Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UI_SEND_EVENT:
				ISDKEventHandler eventHandler = SDKControler.getSDKEventHandler();
				if(eventHandler != null) {
					int eventCode = msg.arg1;
					Bundle data = (Bundle) msg.obj;
					if(data != null) {
						// Any User in the bundle is replaced by its copySimpleUser result; the
						// Bundle is the caller's own object, so the caller also sees this change.
						User user = (User)data.getSerializable("extra_user");
						if(user != null) {
							user = user.copySimpleUser();
							data.putSerializable("extra_user", user);
						}
					}
					
					// Exceptions thrown by the game's handler are caught and dropped, so they
					// never reach the main looper.
					try {
						eventHandler.handleEvent(eventCode, data);
					} catch (Exception e) {
					}
				}
				
				break;
			}
		}
	};

	public static void sendEvent(int eventCode, Bundle data) {
		mHandler.obtainMessage(MSG_UI_SEND_EVENT, eventCode, 0, data).sendToTarget();
		//平台自已要处理的事件
		handleEvent(eventCode, data);
	}
	
	public static void runOnUiThread(Runnable action) {
		mHandler.post(action);
	}
	
	public static void runOnUiThreadDelayed(Runnable action, long delayMillis) {
		mHandler.postDelayed(action, delayMillis);
	}
	
	private static void handleEvent(int eventCode, Bundle data) {
		switch (eventCode) {
		// Event 1 starts the download check and, on a new thread, asks the server whether contact
		// info should be collected. The collect screen opens only for a successful response with
		// state 1, 2000 ms later on the main thread.
		case 1:
			BackgroundWorker.getInstance().checkAppDownload();
			// 请求是否需要采集信息,需要时延迟打开采集界面
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					RequestCollectInfoTask task = new RequestCollectInfoTask();
					final RequestCollectInfoTask.Response response = task.request(UserManager.getUserName());
					if(response != null) {
						if(response.isSuccess()) {
							if(response.getState() == 1) {
								runOnUiThreadDelayed(new Runnable() {
									@Override
									public void run() {
										final Context context = SDKControler.getContext();
										if(context != null) {
											Intent intent = new Intent(context, CollectContactActivity.class);
											// NEW_TASK lets startActivity work from a Context that
											// is not an Activity.
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.putExtra("key_tips", response.getTips());
											intent.putExtra("key_title", response.getTitle());
											context.startActivity(intent);
										}
									}
								}, 2000);
								
							}
						}
					}
				}
			}).start();
			break;
		}
	}
}
