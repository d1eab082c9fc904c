package com.zenlanor.framework.download;

/**
 * 下载服务销毁监听
 */
public interface IDownloadServiceDestoryListener {
	void onDownloadServiceDestory();
}
