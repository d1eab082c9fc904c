/*
 * Plain holder for the data of one recommended app: its identity and name, version, where to
 * download it and its icon, the expected file size and hash, and a local file path. Every field is
 * set through its setter with no validation or derived values. The object stays mutable after it
 * is filled.
 */
package com.zenlanor.sdk.entity;

/**
 * 推荐下载的应用信息(302)
 */
public class AppInfo {

	private long mAppId;
	private String mAppName;
	private String mPackageName;
	private int mVersionCode;
	private String mVersionName;
	private String mDownloadUrl;
	private String mIconUrl;
	/**
	 * Kept as a long, so sizes beyond the int range fit.
	 */
	private long mFileSize;
	private String mFileHash;
	private String mFilePath;

	public long getAppId() {
		return mAppId;
	}

	public void setAppId(long appId) {
		mAppId = appId;
	}

	public String getAppName() {
		return mAppName;
	}

	public void setAppName(String appName) {
		mAppName = appName;
	}

	public String getPackageName() {
		return mPackageName;
	}

	public void setPackageName(String packageName) {
		mPackageName = packageName;
	}

	public int getVersionCode() {
		return mVersionCode;
	}

	public void setVersionCode(int versionCode) {
		mVersionCode = versionCode;
	}

	public String getVersionName() {
		return mVersionName;
	}

	public void setVersionName(String versionName) {
		mVersionName = versionName;
	}

	public String getDownloadUrl() {
		return mDownloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		mDownloadUrl = downloadUrl;
	}

	public String getIconUrl() {
		return mIconUrl;
	}

	public void setIconUrl(String iconUrl) {
		mIconUrl = iconUrl;
	}

	public long getFileSize() {
		return mFileSize;
	}

	public void setFileSize(long fileSize) {
		mFileSize = fileSize;
	}

	public String getFileHash() {
		return mFileHash;
	}

	public void setFileHash(String fileHash) {
		mFileHash = fileHash;
	}

	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}
}
