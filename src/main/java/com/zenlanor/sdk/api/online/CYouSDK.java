/*
 * Concrete entry point. init hands the config, the listener and this class's version constants to
 * the controller, and invokeLogin opens the auto-login screen. invokeLogin passes a chain of
 * guards in order: init check, network check, a null or finishing activity, and a login already
 * running. Only then does it set the controller's logging-in flag and current activity and start
 * the login activity on the UI thread. The method is synchronized, so the in-progress check and
 * setting the flag happen as one step across threads.
 */
package com.zenlanor.sdk.api.online;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zenlanor.sdk.activity.AutoLoginActivity;
import com.zenlanor.sdk.api.AbsPlatform;
import com.zenlanor.sdk.api.AbsSDKConfig;
import com.zenlanor.sdk.api.ISDKEventHandler;
import com.zenlanor.sdk.core.AppUncaughtExceptionHandler;
import com.zenlanor.sdk.core.PlatformEventDispatcher;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.NetWorkUtil;
import com.zenlanor.sdk.utils.ToastUtil;

public class CYouSDK extends AbsPlatform{
	private static final int SDK_VERSION_CODE = 125;
	private static final String SDK_VERSION_NAME = "1.2.5";
	/**
	 * Ensures the default uncaught exception handler is installed only once per process, on the
	 * first login attempt that gets past the network check.
	 */
	private static boolean isSetExceptionHandler;
	
	/**
	 * 初始化SDK
	 */
	public static void init(Context context, AbsSDKConfig sdkConfig, ISDKEventHandler eventListener) {
		SDKControler.init(context, sdkConfig, SDK_VERSION_CODE, SDK_VERSION_NAME, eventListener);
	}
	
	/**
	 * 显示登录界面
	 * @param activity 当前Activity 
	 */
	public static synchronized void invokeLogin(final Activity activity) {
		checkInit();
		// Called before the network check, so the start log call happens even when login is
		// refused for lack of network.
		AppUtil.sendAppStartStatis();//发送启动log
		if (!NetWorkUtil.isNetworkAvailable(activity)){
			ToastUtil.showMsg("请检查您的网络连接");
			return;
		}
		if (!isSetExceptionHandler) {
			isSetExceptionHandler = true;
			Thread.setDefaultUncaughtExceptionHandler(new AppUncaughtExceptionHandler());
		}
		if (activity == null || activity.isFinishing()) {
			return;
		}
		// A second call while a login is running only shows a toast. This class sets the flag but
		// never clears it.
		if (SDKControler.sIsLogining) {
			ToastUtil.showMsg("正在登录中..");
			return;
		}
		SDKControler.sIsLogining = true;
		SDKControler.sCurrentActivity = activity;
		PlatformEventDispatcher.runOnUiThread(new Runnable() {
			public void run() {
				activity.startActivity(new Intent(activity, AutoLoginActivity.class));
			}
		});
	}

}
