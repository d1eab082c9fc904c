/*
 * Sets up process-wide services when the app starts, in a fixed order. It first initialises the
 * SDK with this app's id and key, portrait and non-full-screen settings, and an event handler. It
 * then initialises AppControler and registers an AppStateReceiver for package added, removed and
 * replaced broadcasts. The event handler turns SDK event code 1 into an ACTION_USER_LOGIN_SUCCESS
 * broadcast that other screens can listen for.
 */
package com.zenvoza.platform.app;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;

import com.zenlanor.framework.base.BaseApplication;
import com.zenlanor.sdk.api.AbsSDKConfig;
import com.zenlanor.sdk.api.ISDKEventHandler;
import com.zenlanor.sdk.api.online.CYouSDK;
import com.zenvoza.platform.core.AppControler;
import com.zenvoza.platform.core.AppStateReceiver;
import com.zenvoza.platform.core.CYActions;

/**
 * 游戏中心的Application：作为SDK的接入方初始化SDK，再启动全局工作(AppControler)，并监听应用的安装卸载。
 */
public class CYApplication extends BaseApplication {

	/**
	 * The static getters and the SDK config return these same constants, so the app and the SDK
	 * always use the same id and key.
	 */
	private static final long APP_ID = 1000L;
	private static final String APP_KEY = "ZvPlatformKey1000";

	private AppStateReceiver mAppStateReceiver;

	public static Context getContext() {
		return BaseApplication.getContext();
	}

	public static long getAppId() {
		return APP_ID;
	}

	public static String getAppKey() {
		return APP_KEY;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		CYouSDK.init(this, new AbsSDKConfig() {
			@Override
			public long getAppId() {
				return APP_ID;
			}

			@Override
			public String getAppKey() {
				return APP_KEY;
			}

			@Override
			public int getOrientation() {
				return Configuration.ORIENTATION_PORTRAIT;
			}

			@Override
			public boolean isFullScreen() {
				return false;
			}

			@Override
			public int getSdkType() {
				return 2;
			}
		}, new ISDKEventHandler() {
			@Override
			public void handleEvent(int eventCode, Bundle data) {
				// 在SDK界面登录、注册成功后通知平台各界面刷新
				if (eventCode == 1) {
					// Any other event code is ignored.
					sendBroadcast(new Intent(CYActions.ACTION_USER_LOGIN_SUCCESS));
				}
			}
		});

		AppControler.getInstance().init();

		mAppStateReceiver = new AppStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// Package broadcasts carry a "package:" data URI, so without this scheme the filter would
		// match none of them.
		filter.addDataScheme("package");
		// Registered in code rather than in the manifest, so it receives these broadcasts only
		// while this process is running.
		registerReceiver(mAppStateReceiver, filter);
	}
}
