/*
 * Static helpers around the download service for recommended apps. download checks the network,
 * the SD card and free space before queuing. The converters map AppInfo, DownloadFile and
 * ParamsWrapper onto each other, carrying app id, name, package, version code, version name and
 * icon URL in the ext1 to ext6 slots. The intro methods format progress, speed and size text. The
 * file hash serves as the download key throughout.
 */
package com.zenlanor.sdk.core;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlanor.download.DownloadFile;
import com.zenlanor.download.DownloadServiceUtil;
import com.zenlanor.download.IProgressListener;
import com.zenlanor.download.manager.ParamsWrapper;
import com.zenlanor.framework.utils.SDCardUtil;
import com.zenlanor.sdk.entity.AppInfo;
import com.zenlanor.sdk.utils.FileUtil;
import com.zenlanor.sdk.utils.NetWorkUtil;
import com.zenlanor.sdk.utils.ToastUtil;

import java.util.ArrayList;

/**
 * Helpers for starting downloads and describing their progress.
 */
public class DownloadHelper {

	public static final int NOTIFY_PROGRESS_CHANGED = 0x10;

	public static final int NOTIFY_DOWNLOAD_ERROR = 0x11;

	private DownloadHelper() {

	}

	/**
	 * Creates the broadcast intent for a download state change.
	 */
	public static Intent createDownloadIntent(String key, int notifyType, int state) {
		// The broadcast carries the key, notify type and state as extras under those names.
		Intent intent = new Intent("com.zenlanor.sdk.action_download_state_changed");
		intent.putExtra("key", key);
		intent.putExtra("notifyType", notifyType);
		intent.putExtra("state", state);
		return intent;
	}

	/**
	 * The AppInfo goes through createParamsWrapperFromAppInfo, so its file hash becomes the
	 * download key.
	 */
	public static void download(AppInfo app, IProgressListener listener) {
		ParamsWrapper pw = createParamsWrapperFromAppInfo(app);
		download(pw, listener);
	}

	public static void download(ParamsWrapper paramsWrapper, IProgressListener listener) {
		Context context = SDKControler.getContext();

		// Each failed check shows a toast and returns without queuing anything.
		if (!NetWorkUtil.isNetworkAvailable(context)) {
			ToastUtil.showMsg("请检查您的网络连接");
			return;
		}

		if (!SDCardUtil.hasSDCard()) {
			ToastUtil.showMsg("SD卡未挂载");
			return;
		}

		// Space needed is this file plus all in-progress files plus a fixed 10485760 bytes; for
		// example, a 20000000-byte file with 5000000 bytes downloading needs 35485760 bytes free.
		long totalFileSize = paramsWrapper.getFileSize() + getDownloadingFileSize();
		if (!SDCardUtil.hasEnoughSpace(10485760L + totalFileSize)) {
			// if there is not enough space in the sdcard, then should alert
			// to the user.
			ToastUtil.showMsg("SD卡空间不足");
			return;
		}

		DownloadServiceUtil.download(paramsWrapper, listener);
	}

	/**
	 * Sums the full sizes of in-progress downloads, not their remaining bytes; returns 0 when the
	 * list is null or empty.
	 */
	private static long getDownloadingFileSize() {
		long downloadingFileSize = 0;
		ArrayList<DownloadFile> downloadingFiles = DownloadServiceUtil
				.getDownloadingFiles();
		if (downloadingFiles != null && downloadingFiles.size() > 0) {
			for (DownloadFile file : downloadingFiles) {
				downloadingFileSize += file.getFileSize();
			}
		}

		return downloadingFileSize;
	}

	/**
	 * Stops an active download or removes a queued one; a key that is in neither does nothing.
	 */
	public static void stopDownload(String key) {
		if (DownloadServiceUtil.isDownloading(key)) {
			DownloadServiceUtil.stopDownload(key);
		} else if (DownloadServiceUtil.isInWaittingQueue(key)) {
			DownloadServiceUtil.removeFromWaittingQueue(key);
		}
	}

	/**
	 * The text is the current speed, five spaces, then read and total sizes, for example "120K/S
	 * 1.5M/3.0M  ".
	 */
	public static String getDownloadingIntro(DownloadFile file) {
		long haveRead = file.getHaveRead();
		long fileSize = file.getFileSize();
		int percent = (int) ((float) haveRead / fileSize * 100);
		percent = Math.min(Math.abs(percent), 100);
		int speed = file.getStatis().getCurrentSpeed();

		String speedStr = speed + "K/S";
		speedStr = speedStr + "     ";

		String result = speedStr + getSizeStr(haveRead) + "/"
				+ getSizeStr(fileSize) + "  ";

		return result;
	}

	/**
	 * Converts bytes to megabytes with one decimal in the default locale; for example, 1572864
	 * gives "1.5M", and zero or negative gives "0M".
	 */
	private static String getSizeStr(long fileSize) {
		String s;
		if (fileSize <= 0) {
			s = "0M";
		} else {
			float result = fileSize;
			String suffix = "M";
			result = result / 1024.0F / 1024.0F;
			s = String.format("%.1f", result) + suffix;
		}
		return s;
	}

	/**
	 * Each flag adds one piece, and speed is added only while the service reports the key as
	 * downloading. Speed and percent are each preceded by two spaces, giving for example
	 * "1.5M/3.0M  120K/S  50%".
	 */
	public static String getDownloadingIntroAsRequired(DownloadFile file, boolean displaySize,
			boolean displaySpeed, boolean displayPerc) {
		long haveRead = file.getHaveRead();
		long fileSize = file.getFileSize();
		// The fraction is truncated to a whole percent and clamped to at most 100 after abs; for
		// example, 512 of 2048 bytes gives 25.
		int percent = (int) ((float) haveRead / fileSize * 100);
		percent = Math.min(Math.abs(percent), 100);
		int speed = file.getStatis().getCurrentSpeed();
		StringBuilder sb = new StringBuilder();
		if (displaySize) {
			sb.append(getSizeStr(haveRead)).append("/")
					.append(getSizeStr(fileSize));
		}

		if (displaySpeed && DownloadServiceUtil.isDownloading(file.getKey())) {
			sb.append("  ").append(speed + "K/S");
		}

		if (displayPerc) {
			sb.append("  ").append(percent + "%");
		}
		return sb.toString();
	}

	/**
	 * 获取下载进度
	 * 
	 * @param file
	 * @return
	 */
	public static int getDownloadingProgress(DownloadFile file) {
		long haveRead = file.getHaveRead();
		long fileSize = file.getFileSize();
		int percent = 0;
		// A size of zero or less yields 0 without dividing.
		if (fileSize > 0) {
			percent = (int) ((float) haveRead / fileSize * 100);
			percent = Math.min(Math.abs(percent), 100);
		}
		return percent;
	}

	/**
	 * Prefixed with the connecting label, followed by read/total and the percent.
	 */
	public static String getWaittingIntro(DownloadFile file) {
		long haveRead = file.getHaveRead();
		long fileSize = file.getFileSize();
		int percent = (int) ((float) haveRead / fileSize * 100);
		percent = Math.min(Math.abs(percent), 100);

		String readStr = getSizeStr(haveRead);
		String totalStr = getSizeStr(fileSize);
		String percentStr = percent + "%";
		String result = "连接中" + "  " + readStr + "/" + totalStr
				+ "  " + percentStr;

		return result;
	}

	public static String getPauseIntro(DownloadFile file) {
		long haveRead = file.getHaveRead();
		long fileSize = file.getFileSize();
		int percent = (int) ((float) haveRead / fileSize * 100);
		percent = Math.min(Math.abs(percent), 100);

		String readStr = getSizeStr(haveRead);
		String totalStr = getSizeStr(fileSize);
		String percentStr = percent + "%";
		String result = readStr + "/" + totalStr + "  " + percentStr;

		return result;
	}

	/**
	 * The saved file name is the cleaned app name, a dash, the file hash and ".apk", so two apps
	 * with the same name get different files.
	 */
	public static String createAppSavePath(AppInfo app) {
		return FolderManager.APK_FOLDER + formatFilePath(app.getAppName()) + "-"
				+ app.getFileHash() + ".apk";
	}

	public static String createAppFileName(AppInfo app) {
		return formatFilePath(app.getAppName()) + ".apk";
	}

	/**
	 * Removes the characters \ / * ? : " < > |, so "a/b:c" becomes "abc"; null or empty input
	 * returns null.
	 */
	public static String formatFilePath(String filePath) {
		if (TextUtils.isEmpty(filePath))
			return null;
		return filePath.replace("\\", "").replace("/", "").replace("*", "")
				.replace("?", "").replace(":", "").replace("\"", "").replace("<", "").replace(">", "")
				.replace("|", "");
	}

	/**
	 * Class id is always 1 for downloads built from an AppInfo, and the numeric fields are stored
	 * as strings.
	 */
	public static ParamsWrapper createParamsWrapperFromAppInfo(AppInfo app) {
		String key = app.getFileHash();
		String resUrl = app.getDownloadUrl();
		int classId = 1;
		String filePath = DownloadHelper.createAppSavePath(app);
		String fileName = DownloadHelper.createAppFileName(app);
		long fileSize = app.getFileSize();
		String appId = String.valueOf(app.getAppId());
		String appName = app.getAppName();
		String packageName = app.getPackageName();
		String versionCode = String.valueOf(app.getVersionCode());
		String versionName = app.getVersionName();
		String iconUrl = app.getIconUrl();

		ParamsWrapper pw = new ParamsWrapper();
		pw.setKey(key);
		pw.setResUrl(resUrl);
		pw.setFilePath(filePath);
		pw.setFileName(fileName);
		pw.setFileSize(fileSize);
		pw.setClassId(classId);
		pw.setExt1(appId);
		pw.setExt2(appName);
		pw.setExt3(packageName);
		pw.setExt4(versionCode);
		pw.setExt5(versionName);
		pw.setExt6(iconUrl);

		return pw;
	}

	/**
	 * Copies every field, including the class id stored in the file.
	 */
	public static ParamsWrapper createParamsWrapperFromDownloadFile(DownloadFile file) {
		String key = file.getKey();
		String resUrl = file.getResUrl();
		int classId = file.getClassId();
		String filePath = file.getFilePath();
		String fileName = file.getFileName();
		long fileSize = file.getFileSize();
		String appId = file.getExt1();
		String appName = file.getExt2();
		String packageName = file.getExt3();
		String versionCode = file.getExt4();
		String versionName = file.getExt5();
		String iconUrl = file.getExt6();

		ParamsWrapper pw = new ParamsWrapper();
		pw.setKey(key);
		pw.setResUrl(resUrl);
		pw.setClassId(classId);
		pw.setFilePath(filePath);
		pw.setFileName(fileName);
		pw.setFileSize(fileSize);
		pw.setExt1(appId);
		pw.setExt2(appName);
		pw.setExt3(packageName);
		pw.setExt4(versionCode);
		pw.setExt5(versionName);
		pw.setExt6(iconUrl);

		return pw;
	}

	/**
	 * Parses ext1 and ext4 back into numbers; null values default to 0.
	 */
	public static AppInfo createAppInfoFromParamsWrapper(ParamsWrapper pw) {
		String key = pw.getKey();
		String resUrl = pw.getResUrl();
		String filePath = pw.getFilePath();
		long fileSize = pw.getFileSize();
		long appId = 0;
		if (pw.getExt1() != null) {
			appId = Long.parseLong(pw.getExt1());
		}
		String appName = pw.getExt2();
		String packageName = pw.getExt3();
		int versionCode = 0;
		if (pw.getExt4() != null) {
			versionCode = Integer.parseInt(pw.getExt4());
		}
		String versionName = pw.getExt5();
		String iconUrl = pw.getExt6();

		AppInfo app = new AppInfo();
		app.setFileHash(key);
		app.setAppId(appId);
		app.setAppName(appName);
		app.setPackageName(packageName);
		app.setIconUrl(iconUrl);
		app.setFilePath(filePath);
		app.setVersionCode(versionCode);
		app.setVersionName(versionName);
		app.setDownloadUrl(resUrl);
		app.setFileSize(fileSize);

		return app;
	}

	public static AppInfo createAppInfoFromDownloadFile(DownloadFile file) {
		String key = file.getKey();
		String resUrl = file.getResUrl();
		String filePath = file.getFilePath();
		long fileSize = file.getFileSize();
		// Unlike the ParamsWrapper version, a missing app id becomes -1 here, and empty strings
		// are skipped rather than parsed.
		long appId = -1;
		if (!TextUtils.isEmpty(file.getExt1())) {
			appId = Long.parseLong(file.getExt1());
		}
		String appName = file.getExt2();
		String packageName = file.getExt3();
		int versionCode = 0;
		if (!TextUtils.isEmpty(file.getExt4())) {
			versionCode = Integer.parseInt(file.getExt4());
		}
		String versionName = file.getExt5();
		String iconUrl = file.getExt6();

		AppInfo appInfo = new AppInfo();
		appInfo.setFileHash(key);
		appInfo.setAppId(appId);
		appInfo.setAppName(appName);
		appInfo.setPackageName(packageName);
		appInfo.setIconUrl(iconUrl);
		appInfo.setFilePath(filePath);
		appInfo.setVersionCode(versionCode);
		appInfo.setVersionName(versionName);
		appInfo.setDownloadUrl(resUrl);
		appInfo.setFileSize(fileSize);

		return appInfo;
	}

	/**
	 * True only when the cached entry is in state 5 and the file at its path still exists, so a
	 * deleted APK counts as not finished.
	 */
	public static boolean isDownloadFinish(String key) {
		if (!TextUtils.isEmpty(key)) {
			DownloadFile file = DownloadServiceUtil.getDownloadFileFromCache(key);
			if (file != null) {
				int state = file.getState();
				// 5 is the finished download state
				if (state == 5) {
					return FileUtil.isFileExist(file.getFilePath());
				}
			}
		}
		return false;
	}

	public static void cancelDownload(DownloadFile downloadFile, boolean deleteFile) {
		DownloadServiceUtil.cancelDownload(downloadFile, deleteFile);
	}

	/**
	 * A null file yields "--/--".
	 */
	public static String getFileSizeIntro(DownloadFile file) {
		String totalStr = "--/--";
		if (file != null) {
			long haveRead = file.getHaveRead();
			long fileSize = file.getFileSize();
			totalStr = getSizeStr(haveRead) + "/" + getSizeStr(fileSize);
		}
		return totalStr;
	}

	/**
	 * A null file yields an empty string; otherwise the text is the current speed followed by
	 * "K/S".
	 */
	public static String getDownloadingSpeed(DownloadFile file) {
		String speedStr = "";
		if (file != null) {
			int speed = file.getStatis().getCurrentSpeed();
			speedStr = speed + "K/S";
			speedStr = "" + speedStr;
		}

		return speedStr;
	}

}
