/*
 * Turns InstallHelper callbacks into ACTION_INSTALL_STATE_CHANGED broadcasts. Each carries the
 * InstallHelper state code along with the package name, version code and file path. On success it
 * also deletes the apk when auto-delete is on. On failure it shows a toast chosen from the failure
 * code.
 */
package com.zenvoza.platform.core;

import android.content.Intent;

import com.zenvoza.platform.app.CYApplication;
import com.zenvoza.platform.preference.SettingHelper;
import com.zenvoza.platform.utils.ToastUtil;
import com.zenlanor.framework.utils.FileUtil;

/**
 *@Desc 安装结果通知，发送安装状态Action
 */
public class GlobalInstallStateListener implements InstallHelper.OnInstallStateListener {

	private CYApplication mApplication;

	public GlobalInstallStateListener(CYApplication app) {
		mApplication = app;
	}

	@Override
    public void onStart( String filePath, String packageName, int versionCode) {
		Intent intent = InstallHelper.createInstallIntent(
                CYActions.ACTION_INSTALL_STATE_CHANGED, InstallHelper.STATE_INSTALL_START, packageName, versionCode, filePath);
		mApplication.sendBroadcast(intent);
	}

	@Override
    public void onSuccess(String filePath, String packageName, int versionCode) {
		// The file is deleted before the broadcast, so receivers get the path of a file that no
		// longer exists.
		if (SettingHelper.getInstance().isAutoDelete()) {
			FileUtil.deleteFile(filePath);
		}
		
		Intent intent = InstallHelper.createInstallIntent(
                CYActions.ACTION_INSTALL_STATE_CHANGED, InstallHelper.STATE_INSTALL_SUCCESS, packageName, versionCode, filePath);
		mApplication.sendBroadcast(intent);
	}

	@Override
    public void onFaile(String filePath, String packageName, int versionCode, int faileType) {
		Intent intent = InstallHelper.createInstallIntent(
                CYActions.ACTION_INSTALL_STATE_CHANGED, InstallHelper.STATE_INSTALL_FAILE, packageName, versionCode, filePath);
		mApplication.sendBroadcast(intent);
        String faileMsg;
        // Only -2, -7, -4 and -12 have their own message; any other code, for example -3, gets the
        // generic retry message.
        switch (faileType) {

            case -2:
                faileMsg = "安装包出错";
                break;
            case -7:
                faileMsg = "签名不一致";
                break;
            case -4:
                faileMsg = "安装空间不足";
                break;
            case -12:
                faileMsg = "SDK版本过低";
                break;
            default:
                faileMsg = "安装失败，请重试";
                break;
        }
        ToastUtil.showMsg(faileMsg);
	}
	
	@Override
    public void refresh(String filePath, String packageName, int versionCode) {
		Intent intent = InstallHelper.createInstallIntent(
                CYActions.ACTION_INSTALL_STATE_CHANGED, InstallHelper.STATE_INSTALL_REFRESH, packageName, versionCode, filePath);
		mApplication.sendBroadcast(intent);
	}
}
