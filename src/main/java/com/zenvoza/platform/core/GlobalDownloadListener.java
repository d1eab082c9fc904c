/*
 * Global download progress listener, attached to the download service when AppControler's
 * connection callback runs. Each state change is rebroadcast as a download-state intent keyed by
 * the download key, for states 1, 4, 5 and 6 only. On completion it may also start the install and
 * sends statistic 1005. Errors are rebroadcast with the download's current state and the error
 * type.
 */
package com.zenvoza.platform.core;

import android.content.Intent;
import android.text.TextUtils;

import com.zenvoza.platform.app.CYApplication;
import com.zenvoza.platform.download.DownloadHelper;
import com.zenvoza.platform.entity.AppInfo;
import com.zenvoza.platform.preference.SettingHelper;
import com.zenvoza.platform.statistic.StatManager;
import com.zenvoza.platform.utils.AppUtil;
import com.zenlanor.download.DownloadFile;
import com.zenlanor.download.IProgressListener;

/**
 *@Desc 下载文件的Action通知
 */
public class GlobalDownloadListener implements IProgressListener {

	private CYApplication mApplication;

	public GlobalDownloadListener(CYApplication app) {
		mApplication = app;
	}

	@Override
	public void onProgressChanged(DownloadFile download, int newState) {
		String packageName = download.getKey();
		// Built on every callback, but read only in the completion branch.
		AppInfo app = DownloadHelper.createAppInfoFromDownloadFile(download);

		// 5: 下载完成
		if (newState == 5) {
            String appPackageName = app.getPackageName();
            String filePath = download.getFilePath();
			// Installs when auto-install is on, when an update is pending for that package, or
			// when the download's ext3 equals this app's own package name.
			if (SettingHelper.getInstance().isAutoInstall() || LocalAppUpdateHelper.canUpdate(appPackageName) != null
                    || TextUtils.equals(download.getExt3(), AppUtil.getPackageInfo(CYApplication.getContext()).packageName)) {
                InstallHelper.getInstance().install(filePath);
            }
			// Sent on every completion, whether or not an install started.
			StatManager.send(1005,
                    String.valueOf(download.getExt1()));
		}

		// States not listed here produce no broadcast; -1 marks "no error".
		if (newState == 1
				|| newState == 4
				|| newState == 5
				|| newState == 6) {

			sendStateChangBroadcast(packageName, newState, -1);
		}
	}

	@Override
	public void onError(DownloadFile download, int errorType) {
		String packageName = download.getKey();
		DownloadHelper.createAppInfoFromDownloadFile(download);
		sendStateChangBroadcast(packageName, download.getState(), errorType);
	}

	/** 发送状态改变广播 */
	private void sendStateChangBroadcast(String packageName, int newState, int errorType) {
		Intent intent = DownloadHelper.createDownloadStateIntent(packageName, newState, errorType);
		CYApplication.getContext().sendBroadcast(intent);
	}
}
