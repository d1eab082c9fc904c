/*
 * Carries the arguments of one download request into the service, which copies them onto a
 * DownloadFile record. It holds only nine ext strings, so exts ten to sixteen of a record are
 * never set from a request.
 */
package com.zenlanor.download.manager;

/**
 * 发起下载时的参数
 */
public class ParamsWrapper {
	/**
	 * When null or empty the service uses mResUrl as the key.
	 */
	private String mKey;
	private String mResUrl;
	private String mFilePath;
	/**
	 * When null or empty the service takes the last segment of mFilePath.
	 */
	private String mFileName;
	/**
	 * Only values above 0 are copied, so 0 keeps the size the record already has.
	 */
	private long mFileSize;
	private int mClassId;
	/**
	 * A null ext leaves the record's existing value untouched, so a resumed request can omit it.
	 */
	private String mExt1;
	private String mExt2;
	private String mExt3;
	private String mExt4;
	private String mExt5;
	private String mExt6;
	private String mExt7;
	private String mExt8;
	private String mExt9;

	public String getKey() {
		return mKey;
	}

	public void setKey(String key) {
		mKey = key;
	}

	public String getResUrl() {
		return mResUrl;
	}

	public void setResUrl(String resUrl) {
		mResUrl = resUrl;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String filePath) {
		mFilePath = filePath;
	}

	public String getFileName() {
		return mFileName;
	}

	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	public long getFileSize() {
		return mFileSize;
	}

	public void setFileSize(long fileSize) {
		mFileSize = fileSize;
	}

	public int getClassId() {
		return mClassId;
	}

	public void setClassId(int classId) {
		mClassId = classId;
	}

	public String getExt1() {
		return mExt1;
	}

	public void setExt1(String ext1) {
		mExt1 = ext1;
	}

	public String getExt2() {
		return mExt2;
	}

	public void setExt2(String ext2) {
		mExt2 = ext2;
	}

	public String getExt3() {
		return mExt3;
	}

	public void setExt3(String ext3) {
		mExt3 = ext3;
	}

	public String getExt4() {
		return mExt4;
	}

	public void setExt4(String ext4) {
		mExt4 = ext4;
	}

	public String getExt5() {
		return mExt5;
	}

	public void setExt5(String ext5) {
		mExt5 = ext5;
	}

	public String getExt6() {
		return mExt6;
	}

	public void setExt6(String ext6) {
		mExt6 = ext6;
	}

	public String getExt7() {
		return mExt7;
	}

	public void setExt7(String ext7) {
		mExt7 = ext7;
	}

	public String getExt8() {
		return mExt8;
	}

	public void setExt8(String ext8) {
		mExt8 = ext8;
	}

	public String getExt9() {
		return mExt9;
	}

	public void setExt9(String ext9) {
		mExt9 = ext9;
	}
}
