/*
 * Relays InstallHelper's install callbacks as ACTION_INSTALL_STATE_CHANGED broadcasts, each
 * carrying a state, package name, version code and file path built by
 * InstallHelper.createInstallIntent. On success it also deletes the APK, and on failure it also
 * shows a toast chosen by error code.
 */
package com.zenlanor.sdk.core;

import android.content.Context;
import android.content.Intent;

import com.zenlanor.sdk.utils.FileUtil;
import com.zenlanor.sdk.utils.ToastUtil;

/**
 * 程序安装状态监听接口类
 *
 */
public class GlobalInstallStateListener implements InstallHelper.OnInstallStateListener {
	private Context mContext;
	public GlobalInstallStateListener(Context context) {
		mContext = context;
	}
	
	@Override
	public void onStart(String filePath, String packageName, int versionCode) {
		Intent intent = InstallHelper.createInstallIntent(SDKActions.ACTION_INSTALL_STATE_CHANGED,
				 InstallHelper.STATE_INSTALL_START, packageName, versionCode, filePath);
		mContext.sendBroadcast(intent);
	}

	/**
	 * The APK is passed to deleteFile before the broadcast goes out, so receivers get a filePath
	 * that has already been deleted.
	 */
	@Override
    public void onSuccess(String filePath, String packageName, int versionCode) {
        // 刪除安裝包
        FileUtil.deleteFile(filePath);
        
        Intent intent = InstallHelper.createInstallIntent(SDKActions.ACTION_INSTALL_STATE_CHANGED,
					InstallHelper.STATE_INSTALL_SUCCESS, packageName, versionCode, filePath);
			mContext.sendBroadcast(intent);
    }

	@Override
	public void onFaile(String filePath, String packageName, int versionCode, int errorCode) {
		// The broadcast goes out before the toast and carries only the failure state; errorCode
		// itself is not put into the intent.
		Intent intent = InstallHelper.createInstallIntent(SDKActions.ACTION_INSTALL_STATE_CHANGED,
				InstallHelper.STATE_INSTALL_FAILE, packageName, versionCode, filePath);
		mContext.sendBroadcast(intent);
		
		String tip = null;
		// Codes -7, -2, -4 and -12 get their own messages; any other code, including 0 or an
		// unknown value, falls through to the generic retry message.
		switch (errorCode) {
	        case -7:
	        	tip = "签名不一致";
	            break;
	        case -2:
	        	tip = "安装包出错";
	        	break;
	        case -4:
	        	tip = "安装空间不足";
	        	break;
	        case -12:
	        	tip = "SDK版本过低";
	            break;
	        default:
	        	tip = "安装失败，请重试";
	        	break;
        }
		ToastUtil.showMsg(tip);
	}

	@Override
	public void refresh(String filePath, String packageName, int versionCode) {
		// InstallHelper calls this after it hands an APK to the normal installer, so receivers can
		// update their state.
		Intent intent = InstallHelper.createInstallIntent(SDKActions.ACTION_INSTALL_STATE_CHANGED,
				 InstallHelper.STATE_INSTALL_REFRESH, packageName, versionCode, filePath);
		mContext.sendBroadcast(intent);
	}
}
