/*
 * Static entry points that check the SDK has been initialized and then forward to the controller
 * or the user manager. Every method except isLogin first calls checkInit, which throws when the
 * SDK is not initialized. invokePayActivity records the activity as the controller's current one,
 * then posts the pay call to the UI thread.
 */
package com.zenlanor.sdk.api;

import android.app.Activity;

import com.zenlanor.sdk.core.PlatformEventDispatcher;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.utils.ToastUtil;
import com.zenlanor.user.UserManager;

/**
 * SDK接口
 */
public abstract class AbsPlatform {

	/**
	 * Throws an unchecked exception instead of returning a flag, so any call made before init
	 * fails at once.
	 */
	protected static void checkInit(){
		if (!SDKControler.isInitialize()) {
			throw new RuntimeException("sdk还没有初始化.");
		}
	}
	
	/**
	 * 获取当前用户信息
	 */
	public static User getCurrentUser() {
		checkInit();
		return UserManager.getCurrentUserSimple();
	}

	/**
	 * 获取SDK版本名称
	 */
	public static String getVersionName(){
		checkInit();
		return SDKControler.getSDKVersionName();
	}
	
	/**
	 * 释放资源
	 * @param isExitApplication 是否结束进程
	 */
	public static void release(boolean isExitApplication){
		checkInit();
		SDKControler.release(isExitApplication);
	}
	
	/**
	 * 返回初始化sdk时传递的配置参数
	 */
	public static AbsSDKConfig getSDKConfig(){
		checkInit();
		return SDKControler.getSDKConfig();
	}
	
	/**
	 * 充值支付
	 * @param activity 当前Activity
	 */
	public static void invokePayActivity(final Activity activity, final PayInfo payInfo) {
		checkInit();
		// A null payInfo only shows a toast and returns, so neither the controller nor its current
		// activity is touched.
		if (payInfo == null) {
			ToastUtil.showMsg("payInfo参数不能为空.");
			return;
		}
		// Assigned on the calling thread before the runnable is posted, so the field is already
		// set when the UI thread runs the pay call.
		SDKControler.sCurrentActivity = activity;
		PlatformEventDispatcher.runOnUiThread(new Runnable() {
			public void run() {
				SDKControler.invokePayActivity(activity, payInfo);
			}
		});
	}
	
	/**
	 * 判断是否处于登录(登录成功)状态
	 */
	public static boolean isLogin() {
		// Does not call checkInit, so it can be called before init without throwing.
		return UserManager.isLogin();
	}
}
