package com.zenlanor.framework.download;

import android.content.Context;

import com.zenlanor.download.IConfig;

/**
 * 默认下载配置：同时下载2个，连接超时15秒，读取超时30秒
 */
public class DownloadConfig implements IConfig {

	public DownloadConfig(Context context) {
	}

	@Override
	public int getMaxDownloadingNum() {
		return 2;
	}

	@Override
	public int getConnectTimeout() {
		return 15000;
	}

	@Override
	public int getReadTimeout() {
		return 30000;
	}
}
