/*
 * Receives each state change, repeated progress included, and each error code of a download
 * record.
 */
package com.zenlanor.download;

/**
 * 下载进度与状态监听
 */
public interface IProgressListener {
	void onProgressChanged(DownloadFile file, int state);

	void onError(DownloadFile file, int errorCode);
}
