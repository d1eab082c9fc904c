/*
 * Singleton worker that checks for a recommended app off the UI thread and reacts on the UI
 * thread. checkAppDownload posts a background message. The background handler requests a
 * recommendation for the current app id and, on success, posts the response as a UI message. The
 * UI handler then does nothing if that version is installed, may show an install prompt if its
 * download has finished, or else starts a download on Wi-Fi.
 */
package com.zenlanor.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.zenlanor.download.DownloadFile;
import com.zenlanor.download.DownloadServiceUtil;
import com.zenlanor.framework.base.BaseWorker;
import com.zenlanor.sdk.dialog.InstallConfirmActivity;
import com.zenlanor.sdk.entity.AppInfo;
import com.zenlanor.sdk.persistence.AppPreferences;
import com.zenlanor.sdk.protocol.CheckAppRecommendTask;
import com.zenlanor.sdk.protocol.CheckAppRecommendTask.CheckAppRecommendResponse;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.NetWorkUtil;

public class BackgroundWorker extends BaseWorker {

	private static final int MSG_UI_CHECK_APP_DOWNLOAD_FINISH = 256;

	private static final int MSG_BACK_CHECK_APP_DOWNLOAD = 512;

	private static BackgroundWorker mWorker;

	private BackgroundWorker(Context context) {
		super(context);
	}

	/**
	 * Created lazily with SDKControler's context, so that context must be available before the
	 * first call.
	 */
	public static synchronized BackgroundWorker getInstance() {
		if (mWorker == null) {
			mWorker = new BackgroundWorker(SDKControler.getContext());
		}
		return mWorker;
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
			case MSG_UI_CHECK_APP_DOWNLOAD_FINISH :
				if (msg.obj != null && msg.obj instanceof CheckAppRecommendResponse) {
					CheckAppRecommendResponse resp = (CheckAppRecommendResponse) msg.obj;
					if (resp != null && resp.isSuccess()) {
						// The prompt text is the server content followed by the cached
						// download_finish_tips string.
						String content = resp.getContent()
								+ MemoryCache.getString("download_finish_tips");
						boolean forceShow = resp.isForceShow();

						AppInfo info = resp.getAppInfo();
						String key = info.getFileHash();
						String packageName = info.getPackageName();
						int versionCode = info.getVersionCode();
						Context context = SDKControler.getContext();
						// Nothing happens when the package is already present with this version
						// code.
						if (AppUtil.checkAppExist(context, packageName, versionCode)) {
							// no need to do this app has been installed
						} else if (DownloadHelper.isDownloadFinish(key)) {
							// A persisted counter is incremented on every check that finds a
							// finished download, and the prompt appears only at counts 3, 10 or 30
							// or when forced; for example, a stored 2 becomes 3 and shows it,
							// while 3 becomes 4 and does not.
							int times = AppPreferences.getInstance()
									.getInstallTipsTimes();
							times++;
							if (times == 3 || times == 10 || times == 30 || forceShow) {
								DownloadFile file = DownloadServiceUtil
										.getDownloadFileFromCache(key);
								Intent intent = new Intent(context,
										InstallConfirmActivity.class);
								intent.putExtra("key_msg", content);
								intent.putExtra("key_file_path",
										file.getFilePath());
								// The new-task flag lets the activity start from a context that
								// need not be an activity.
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
							// Saved even when no prompt is shown, so past 30 the prompt appears
							// only when forced.
							AppPreferences.getInstance().setInstallTipsTimes(times);
						} else if (NetWorkUtil.isWifiConnection(SDKControler.getContext())) {
							// only download in wifi connection.
							DownloadHelper.download(info, null);
						}
					}
				}
				break;
			default :
				break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
			case MSG_BACK_CHECK_APP_DOWNLOAD :
				long appid = SDKControler.getAppId();
				CheckAppRecommendTask task = new CheckAppRecommendTask();
				// The network request runs on the background thread; a null or failed response
				// posts nothing.
				CheckAppRecommendResponse resp = task.request(appid);
				if (resp != null && resp.isSuccess()) {
					Message newMsg = obtainUiMessage();
					newMsg.what = MSG_UI_CHECK_APP_DOWNLOAD_FINISH;
					newMsg.obj = resp;
					newMsg.sendToTarget();
				}
				break;
			default :
				break;
		}
	}

	public void checkAppDownload() {
		sendEmptyBackgroundMessage(MSG_BACK_CHECK_APP_DOWNLOAD);
	}
}
