package com.zenlanor.framework.download;

import com.zenlanor.download.DownloadFile;
import com.zenlanor.download.IProgressListener;
import com.zenlanor.download.manager.ParamsWrapper;

import java.util.ArrayList;

/**
 * 下载服务接口，由下载服务的Binder实现
 */
public interface IDownloadService {
	boolean download(String url, String filePath, IProgressListener listener);

	boolean download(String url, String filePath, int fileClassId, IProgressListener listener);

	boolean download(String key, String url, String filePath, int fileClassId, IProgressListener listener);

	boolean download(String key, String url, String filePath, long fileSize, int fileClassId, IProgressListener listener);

	boolean download(String key, String url, String filePath, String fileName, long fileSize, int fileClassId,
			IProgressListener listener);

	boolean download(ParamsWrapper paramsWrapper, IProgressListener listener);

	boolean addToWaittingQueue(ParamsWrapper paramsWrapper, IProgressListener listener);

	void stopDownload(String key);

	void removeFromWaittingQueue(String key);

	boolean isDownloading(String key);

	boolean isInWaittingQueue(String key);

	DownloadFile getDownloadFile(String key);

	int getProgress(String key);

	void addListener(IProgressListener listener);

	void removeListener(IProgressListener listener);

	void setGolbalListener(IProgressListener listener);

	/**
	 * 移除并取消任务，可选是否删除文件
	 */
	void cancelDownload(DownloadFile downloadFile, boolean deleteTempFile);

	void stopAll();

	void setOnDownloadServiceDestoryListener(IDownloadServiceDestoryListener listener);

	DownloadFile getDownloadFileFromCache(String key);

	ArrayList<DownloadFile> getDownloadFilesFromCache();

	void removeDownloadFileFromCache(String key);

	int getDownloadingSize();

	int getWaittingSize();

	void setMaxDownloadingNum(int num);

	ArrayList<DownloadFile> getDownloadingFiles();

	ArrayList<DownloadFile> getWaittingFiles();
}
