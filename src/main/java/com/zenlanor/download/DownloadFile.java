/*
 * Holds one download record: where the resource comes from and where it is saved, its expected
 * size and bytes read, its state, a class id, sixteen free ext strings and live statistics. The
 * service changes one shared instance from a transfer thread while listeners and the UI read it,
 * which is why size, bytes read, state and the statistics are volatile. It is Serializable,
 * statistics included, so a record can be passed between components whole.
 */
package com.zenlanor.download;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 下载文件信息，一条下载记录
 */
public class DownloadFile implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * Row id from IOperator.insertFile; -1 with the no-storage DefaultOperator.
	 */
	private long mId;
	/**
	 * Identifies the record in the service's maps; the service uses the URL when no key is given.
	 */
	private String mKey;
	private String mResUrl;
	private String mFilePath;
	private String mFileName;
	private String mMimeType;
	/**
	 * Total bytes expected; set from the request when above 0, then from the response length.
	 */
	private volatile long mFileSize;
	/**
	 * Bytes already in the target file; progress is mHaveRead * 100 / mFileSize, so 512 of 2048
	 * gives 25.
	 */
	private volatile long mHaveRead;
	/**
	 * One of the state codes listed on BaseDownloadService.
	 */
	private volatile int mState;
	private int mClassId;
	/**
	 * Kept as an int; the service resets it to 0 when a finished file is fetched again.
	 */
	private int mDelete;
	private String mExt1;
	private String mExt2;
	private String mExt3;
	private String mExt4;
	private String mExt5;
	private String mExt6;
	private String mExt7;
	private String mExt8;
	private String mExt9;
	private String mExt10;
	private String mExt11;
	private String mExt12;
	private String mExt13;
	private String mExt14;
	private String mExt15;
	private String mExt16;
	/**
	 * Created with the record, so getStatis never returns null.
	 */
	private Statis mStatis = new Statis();

	public DownloadFile() {
	}

	public long getId() {
		return mId;
	}

	public void setId(long id) {
		mId = id;
	}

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

	public String getMimeType() {
		return mMimeType;
	}

	public void setMimeType(String mimeType) {
		mMimeType = mimeType;
	}

	public long getFileSize() {
		return mFileSize;
	}

	public void setFileSize(long fileSize) {
		mFileSize = fileSize;
	}

	public long getHaveRead() {
		return mHaveRead;
	}

	public void setHaveRead(long haveRead) {
		mHaveRead = haveRead;
	}

	public int getState() {
		return mState;
	}

	public void setState(int state) {
		mState = state;
	}

	public int getClassId() {
		return mClassId;
	}

	public void setClassId(int classId) {
		mClassId = classId;
	}

	public int isDelete() {
		return mDelete;
	}

	public void setDelete(int delete) {
		mDelete = delete;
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

	public String getExt10() {
		return mExt10;
	}

	public void setExt10(String ext10) {
		mExt10 = ext10;
	}

	public String getExt11() {
		return mExt11;
	}

	public void setExt11(String ext11) {
		mExt11 = ext11;
	}

	public String getExt12() {
		return mExt12;
	}

	public void setExt12(String ext12) {
		mExt12 = ext12;
	}

	public String getExt13() {
		return mExt13;
	}

	public void setExt13(String ext13) {
		mExt13 = ext13;
	}

	public String getExt14() {
		return mExt14;
	}

	public void setExt14(String ext14) {
		mExt14 = ext14;
	}

	public String getExt15() {
		return mExt15;
	}

	public void setExt15(String ext15) {
		mExt15 = ext15;
	}

	public String getExt16() {
		return mExt16;
	}

	public void setExt16(String ext16) {
		mExt16 = ext16;
	}

	/**
	 * 列表中显示的名称：应用名，没有时用文件名
	 */
	public String getDisplayName() {
		// Both null and an empty mExt2 fall back to mFileName, which may itself be null.
		return TextUtils.isEmpty(mExt2) ? mFileName : mExt2;
	}

	public Statis getStatis() {
		return mStatis;
	}

	/**
	 * 下载统计：本次开始时间与当前速度(KB/s)
	 */
	public static class Statis implements Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Set by the transfer thread each time a task starts running, in System.currentTimeMillis
		 * milliseconds.
		 */
		private volatile long mStartTime;
		/**
		 * Recomputed about once a second from the bytes read; set to 0 when a task stops, ends or
		 * is cancelled.
		 */
		private volatile int mCurrentSpeed;

		public long getStartTime() {
			return mStartTime;
		}

		public void setStartTime(long startTime) {
			mStartTime = startTime;
		}

		public int getCurrentSpeed() {
			return mCurrentSpeed;
		}

		public void setCurrentSpeed(int currentSpeed) {
			mCurrentSpeed = currentSpeed;
		}
	}
}
