/*
 * Holds the SDK's process-wide state in static fields and sets it up in init. init checks the
 * arguments and the game config, stores the application context, channel id and event handler,
 * creates the global download and install listeners, binds the download service and starts a
 * background config request. Other code reads this state through static getters, most of which
 * fall back to 0, null or true while no config is set. Pay info, the current activity, the login
 * flag and an activity counter are also kept here for screens to share, and release stops
 * downloads before killing the process.
 */
package com.zenlanor.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.text.TextUtils;
import android.util.Log;

import com.zenlanor.download.DownloadService;
import com.zenlanor.download.DownloadServiceUtil;
import com.zenlanor.download.IProgressListener;
import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.sdk.activity.PayActivity;
import com.zenlanor.sdk.api.AbsSDKConfig;
import com.zenlanor.sdk.api.ISDKEventHandler;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.dialog.ServiceMsgActivity;
import com.zenlanor.sdk.protocol.RequestConfigTask;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.Rx;

/**
 * 
 * sdk 功能管理类
 * 
 */
public class SDKControler {

	public static final String TAG = "CYouSDK";

	private static Context mContext;

	/**
	 * True only after init has passed checkConfigCorrect; dialog activities read it through
	 * isInitialize and finish themselves while it is false.
	 */
	private static boolean mInitialize;

	/**
	 * Raised by activityCreate and lowered by activityDestory with no bounds, so it stays balanced
	 * only if every create call has a matching destroy call.
	 */
	private static int mActivityCounter;

	private static int mSdkVersionCode;
	private static String mSdkVersionName;
	/**
	 * 初始化游戏的配置信息
	 */
	private static AbsSDKConfig mSDKConfig;

	/**
	 * 当次支付所设置的支付信息
	 */
	private static PayInfo mPayInfo;

	/**
	 * 当前正在运行的页面
	 */
	public static Activity sCurrentActivity;

	/**
	 * 正在登陆中
	 */
	public static boolean sIsLogining;

	// 下载服务连接后将全局Listener设置给下载模块，用于监听回调接口
	private static DownloadServiceUtil.DownloadServiceToken mDownloadServiceToken;
	private static DownloadServiceUtil.OnDownloadServiceConnectionListener mConnectListener;
	private static IProgressListener mGlobalDownloadListener;
	private static InstallHelper.OnInstallStateListener mOnInstallStateListener;

	private static ISDKEventHandler mSDKEventHandler;

	static {
		// mGlobalDownloadListener is read when the service connects, not when this block runs, so
		// the value created in init is the one handed to the download module.
		mConnectListener = new DownloadServiceUtil.OnDownloadServiceConnectionListener() {
			@Override
			public void onDownloadServiceConnection() {
				DownloadServiceUtil.setGolbalListener(mGlobalDownloadListener);
			}
		};
	}

	/**
	 * sdk功能初始化
	 */
	public static void init(Context context, AbsSDKConfig sdkConfig, int sdkVersionCode, String sdkVersionName,
			ISDKEventHandler eventHandler) {
		// Each missing argument aborts with an exception before any static state changes.
		if (context == null) {
			throw new RuntimeException("context can't be null.");
		}
		if (sdkConfig == null) {
			throw new RuntimeException("sdkConfig can't be null.");
		}
		if (eventHandler == null) {
			throw new RuntimeException("eventHandler can't be null.");
		}
		Rx.init(context);

		// The application context is stored instead of the one passed in, so the static field does
		// not hold on to an activity.
		mContext = context.getApplicationContext();

		mSDKConfig = sdkConfig;
		mSdkVersionCode = sdkVersionCode;
		mSdkVersionName = sdkVersionName;
		mSDKEventHandler = eventHandler;

		// Runs after mContext and mSDKConfig are set because the check reads them through
		// getContext, getAppId and getAppKey; on failure the fields above stay set while
		// mInitialize stays false.
		mInitialize = checkConfigCorrect();
		if (!mInitialize) {
			throw new RuntimeException("sdk初始化失败.");
		}

		// The channel id from AppUtil overwrites whatever the config held, so getChannelId reports
		// this value from here on.
		long channelId = AppUtil.getChannelIdFromRaw(mContext);
		mSDKConfig.setChannelId(channelId);

		FolderManager.initSystemFolder();

		mOnInstallStateListener = new GlobalInstallStateListener(mContext);// 安装完成等信息的监听
		// Both listeners must exist before bindToService, since the connection callback passes
		// mGlobalDownloadListener on to the download module.
		mGlobalDownloadListener = new GlobalDownloadListener(mContext);// 下载完成后的监听

		// 绑定下载服务
		mDownloadServiceToken = DownloadServiceUtil.bindToService(mContext, mConnectListener);
		// 设定安装器本身的安装监听
		InstallHelper.getInstance().init(mContext);
		InstallHelper.getInstance().setOnInstallStateListener(mOnInstallStateListener);

		// Started last, once listeners and service binding are in place; it runs on its own thread
		// and does not block init.
		checkUpdate();
	}

	/**
	 * 更新检测
	 */
	private static void checkUpdate() {
		// The request runs on a plain worker thread; a null or unsuccessful response ends it
		// silently with nothing cached.
		new Thread(new Runnable() {
			@Override
			public void run() {
				RequestConfigTask rct = new RequestConfigTask();
				RequestConfigTask.RequestConfigResponse resp = rct.request();
				if (resp == null || !resp.isSuccess()) {
					return;
				}

				AppUtil.cacheConfig(resp);

				// Read from MemoryCache right after the response is cached; an empty or missing
				// message shows nothing.
				final String serviceMsg = MemoryCache.getString("service_msg");
				if (!TextUtils.isEmpty(serviceMsg)) {
					// Posted to the UI thread with a 2000 ms delay; FLAG_ACTIVITY_NEW_TASK is
					// required because the stored context may not be an activity.
					PlatformEventDispatcher.runOnUiThreadDelayed(new Runnable() {
						@Override
						public void run() {
							Context context = SDKControler.getContext();
							if (context != null) {
								Intent intent = new Intent(context, ServiceMsgActivity.class);
								intent.putExtra("key_msg", serviceMsg);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
						}
					}, 2000L);

				}
			}
		}).start();
	}

	/**
	 * 检测配置信息是否正确
	 */
	private static boolean checkConfigCorrect() {
		// Checks stop at the first failure and log one reason: missing context, then an app id of
		// 0, then an empty app key.
		boolean checkSucess = false;
		if (getContext() == null) {
			Log.e(TAG, "context不能为空");
		} else if (getAppId() == 0) {
			Log.e(TAG, "配置信息appid不能为空或0");
		} else if (TextUtils.isEmpty(getAppKey())) {
			Log.e(TAG, "配置信息appkey不能为空或填写错误");
		} else {
			checkSucess = true;
		}
		return checkSucess;
	}

	/**
	 * Replaces the context stored by init as given, without converting it to the application
	 * context.
	 */
	public static void setContext(Context context) {
		mContext = context;
	}

	public static Context getContext() {
		return mContext;
	}

	public static AbsSDKConfig getSDKConfig() {
		return mSDKConfig;
	}

	public static int getSDKVersionCode() {
		return mSdkVersionCode;
	}

	public static String getSDKVersionName() {
		return mSdkVersionName;
	}

	public static ISDKEventHandler getSDKEventHandler() {
		return mSDKEventHandler;
	}

	public static long getAppId() {
		return mSDKConfig != null ? mSDKConfig.getAppId() : 0;
	}

	public static String getAppKey() {
		return mSDKConfig != null ? mSDKConfig.getAppKey() : null;
	}

	public static long getChannelId() {
		return mSDKConfig != null ? mSDKConfig.getChannelId() : 0;
	}

	public static int getGameOrientation() {
		return mSDKConfig != null ? mSDKConfig.getOrientation() : 0;
	}

	/**
	 * Always the portrait constant, whatever the game config says.
	 */
	public static int getSDKOrientation() {
		return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	/**
	 * With no config set this reports full screen, unlike the other getters, which fall back to 0
	 * or null.
	 */
	public static boolean isFullScreen() {
		return mSDKConfig != null ? mSDKConfig.isFullScreen() : true;
	}

	public static int getSdkType() {
		return mSDKConfig != null ? mSDKConfig.getSdkType() : 0;
	}

	/**
	 * 设置支付参数
	 */
	public static void setPayInfo(PayInfo payInfo) {
		mPayInfo = payInfo;
	}

	public static PayInfo getPayInfo() {
		return mPayInfo;
	}

	public static boolean isInitialize() {
		return mInitialize;
	}

	/**
	 * Does nothing unless killProcess is true; cleanup failures are only printed, so the process
	 * is still killed afterwards.
	 */
	public static void release(boolean killProcess) {
		if (killProcess) {
			try {
				DownloadServiceUtil.stopAll(); // 停止全部下载
				if (mDownloadServiceToken != null) {
					DownloadServiceUtil.unbindFromService(mDownloadServiceToken);
				}
				if (mContext != null) {
					mContext.stopService(new Intent(mContext, DownloadService.class));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 获取配置信息
	 */
	public static String getConfigParams() {
		// Example: app id 123, key "k", type 0 and channel 5 give "AppId=123", "AppKey=k",
		// "SdkType=0" and "ChannelId=5" joined by newlines, with no trailing newline.
		StringBuilder sb = new StringBuilder();
		try {
			sb.append("AppId=" + SDKControler.getAppId()).append("\n").append("AppKey=" + SDKControler.getAppKey())
					.append("\n").append("SdkType=" + SDKControler.getSdkType()).append("\n")
					.append("ChannelId=" + SDKControler.getChannelId());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

	public static void activityCreate() {
		mActivityCounter++;
	}

	public static void activityDestory() {
		mActivityCounter--;
	}

	public static int getActivityCounter() {
		return mActivityCounter;
	}

	/**
	 * The pay info reaches PayActivity only through createIntent and is not stored in mPayInfo
	 * here; activity must not be null.
	 */
	public static void invokePayActivity(Activity activity, PayInfo payInfo) {
		if (payInfo != null) {
			LogUtil.d("cysdk", payInfo.toString());
		}
		activity.startActivity(PayActivity.createIntent(activity, payInfo));
	}

}
