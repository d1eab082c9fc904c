/*
 * Queues APK installs onto one background thread and reports them to a single
 * OnInstallStateListener. installApk checks the file, reads its package name and version code,
 * marks the package as installing and posts a message. BackgroundHandler unpacks that message on
 * the handler thread and calls handleApkInstall, which launches the normal installer, clears the
 * mark, records the file path for deleteApkFileWhenNormalInstall and calls refresh. Most of the
 * state is static and is created by init, which must run before installApk or isInstalling, or
 * they hit null fields.
 */
package com.zenlanor.sdk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlanor.framework.utils.PackageUtil;
import com.zenlanor.sdk.utils.FileUtil;
import com.zenlanor.sdk.utils.ToastUtil;

import java.util.HashSet;
import java.util.Hashtable;

/**
 * 安装Apk
 */
@SuppressLint("HandlerLeak")
public class InstallHelper {
	/** 安装开始 */
	public static final int STATE_INSTALL_START = 1;
	/** 安装成功 */
	public static final int STATE_INSTALL_SUCCESS = 2;
	/** 安装失败 */
	public static final int STATE_INSTALL_FAILE = 3;
	/** 安装后台转正常安装刷新通知 */
	public static final int STATE_INSTALL_REFRESH = 4;
	
	private static Context mContext;
	private static PackageManager mPackageManager;
	/**
	 * Holds packages that are queued but not yet handed to an installer; isInstalling reads it to
	 * refuse a second request for the same package.
	 */
	private static HashSet<String> mInstallingPackage;
	/** 普通安装需要清除的安装包文件路径 */
	private static Hashtable<String, String> mNormalInstallingFile;

	private static HandlerThread mHandlerThread;
	private static BackgroundHandler mBackgroundHandler;
	private final int MSG_BACK_INSTALL_APK = 0x20;
	
	private static InstallHelper mInstallHelper;
	/**
	 * Kept on the singleton, so setting it again replaces the previous listener; every callback
	 * checks it for null first.
	 */
	private OnInstallStateListener mOnInstallStateListener;
	
	public void setOnInstallStateListener(
			OnInstallStateListener onInstallStateListener) {
		mOnInstallStateListener = onInstallStateListener;
	}

	private InstallHelper() {}

	public static InstallHelper getInstance() {
		if (mInstallHelper == null) {
			mInstallHelper = new InstallHelper();
		}
		return mInstallHelper;
	}
	
	/**
	 * 初始化
	 * @param context
	 */
	public void init(Context context) {
		mContext = context;
		mPackageManager = mContext.getPackageManager(); 
		mInstallingPackage = new HashSet<String>();
		mNormalInstallingFile = new Hashtable<String, String>();
		// Calling init again starts another thread and replaces both collections, which drops any
		// queued install marks and recorded file paths.
		mHandlerThread = new HandlerThread("InstallHelper " + getClass().getSimpleName());
		mHandlerThread.start();
		mBackgroundHandler = new BackgroundHandler(mHandlerThread.getLooper());
	}

	/**
	 * 安装软件
	 * 
	 * @param aFilePath
	 */
	public void install(String aFilePath) {
		if (TextUtils.isEmpty(aFilePath) || !FileUtil.isFileExist(aFilePath)) {
            ToastUtil.showMsg("文件路径错误.");
        } else {
        	installApk(aFilePath);
        }
	}
	
	/**
	 * 安装APK文件
	 * @param aApkFilePath
	 */
	public void installApk(final String aApkFilePath) {
		if (TextUtils.isEmpty(aApkFilePath) || !FileUtil.isFileExist(aApkFilePath)) {
			return;
		}
		
		// Flags 0 asks only for basic package info; null means the archive could not be parsed.
		PackageInfo pi = mPackageManager.getPackageArchiveInfo(aApkFilePath, 0);
		if (pi == null) {
			ToastUtil.showMsg("安装包已损坏");
			return;
		}
		
		final String packageName = pi.packageName;
		final int versionCode = pi.versionCode;
		
		if (isInstalling(packageName)) {
			ToastUtil.showMsg("正在安装，请稍候..");
			return;
		}
		mInstallingPackage.add(packageName);
		
		// These Bundle keys must match the ones BackgroundHandler.handleMessage reads back.
		Message msg = mBackgroundHandler.obtainMessage();
		msg.what = MSG_BACK_INSTALL_APK;
		Bundle data = new Bundle();
		data.putString("filePath", aApkFilePath);
		data.putString("packageName", packageName);
		data.putInt("versionCode", versionCode);
		msg.setData(data);
		mBackgroundHandler.sendMessage(msg);
	}
	
	/**
     * 判断packageName是否正在安装
     * 
     * @param packageName
     * @return
     */
    public boolean isInstalling(String packageName) {
    	return mInstallingPackage.contains(packageName);
    }
	
	public static Intent createInstallIntent(String action, int state,
			String packageName, int versionCode, String filePath) {
		Intent intent = new Intent(action);
		intent.putExtra("state", state);
		intent.putExtra("packageName", packageName);
		intent.putExtra("versionCode", versionCode);
		intent.putExtra("filePath", filePath);
		return intent;
	}
	
	/**
	 * 删除普通安装需要清除的安装包文件
	 * @param aPackageName 安装包名
	 */
	public void deleteApkFileWhenNormalInstall(String aPackageName) {
		// The entry is removed as its file is deleted, so each recorded path is deleted at most
		// once; packages that were never recorded are ignored.
		if (mNormalInstallingFile.containsKey(aPackageName)) {
			String filePath = mNormalInstallingFile.remove(aPackageName);
			FileUtil.deleteFile(filePath);
		}
	}
	
	final class BackgroundHandler extends Handler {
		BackgroundHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_BACK_INSTALL_APK:
				Bundle data = msg.getData();
				String filePath = data.getString("filePath");
				String packageName = data.getString("packageName");
				int versionCode = data.getInt("versionCode");
				// Hashtable rejects null keys, so a missing package name becomes an empty string
				// before it reaches mNormalInstallingFile.put.
				if (packageName == null) {
					packageName = "";
				}
				handleApkInstall(filePath, packageName, versionCode);
				break;
			}
		}
	}
	
	/**
	 * 安装Apk
	 * @param filePath
	 * @param packageName
	 */
	private void handleApkInstall(final String filePath, final String packageName, final int versionCode) {
		Context context = SDKControler.getContext();
        // An APK whose package matches the running app takes this branch; its steps are the same
        // as the normal-install branch below.
        if (context.getPackageName().equals(packageName)) {
			PackageUtil.installNormal(mContext, filePath);
			// The mark is cleared as soon as installNormal returns, not when installation
			// finishes, so isInstalling only blocks duplicates while a request waits in the queue.
			mInstallingPackage.remove(packageName);
			mNormalInstallingFile.put(packageName, filePath);
			if(mOnInstallStateListener != null) {
				mOnInstallStateListener.refresh(filePath, packageName, versionCode);
			}
		} else {
			// With this flag false, the silent path is skipped and the final else branch runs.
			boolean canSilentInstall = false;
			if (canSilentInstall) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						if(mOnInstallStateListener != null) {
							mOnInstallStateListener.onStart(filePath, packageName, versionCode);
						}
						// This runs on its own thread, separate from the handler thread. A result
						// of 1 counts as success; any other result falls back to the normal
						// installer, and that file path is recorded for later deletion.
						int resultCode = PackageUtil.installSilent(mContext, filePath);
						//不论安装结果如何，都从安装集合中删除
						mInstallingPackage.remove(packageName);
						if(resultCode == 1) {
							if(mOnInstallStateListener != null) {
								mOnInstallStateListener.onSuccess(filePath, packageName, versionCode);
							}
						} else {
							//失败之后走标准安装
							PackageUtil.installNormal(mContext, filePath);
							mNormalInstallingFile.put(packageName, filePath);
							if(mOnInstallStateListener != null) {
								mOnInstallStateListener.refresh(filePath, packageName, versionCode);
							}
						}
					}
				}).start();
			} else {
				PackageUtil.installNormal(mContext, filePath);
				mInstallingPackage.remove(packageName);
				mNormalInstallingFile.put(packageName, filePath);
				if(mOnInstallStateListener != null) {
					mOnInstallStateListener.refresh(filePath, packageName, versionCode);
				}
			}
		}
	}
	
	
	/**
	 * Callbacks come from the background handler thread, or from the extra thread on the silent
	 * path, so implementations must not assume they run on the main thread.
	 */
	public interface OnInstallStateListener {
		void onStart(String filePath, String packageName, int versionCode);
		void onSuccess(String filePath, String packageName, int versionCode);
		void onFaile(String filePath, String packageName, int versionCode, int errorCode);
		void refresh(String filePath, String packageName, int versionCode);
	}
}
