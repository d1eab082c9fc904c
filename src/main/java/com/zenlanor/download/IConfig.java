/*
 * Gives the parallel-transfer limit and the HTTP connect and read timeouts in milliseconds.
 */
package com.zenlanor.download;

/**
 * 下载引擎配置
 */
public interface IConfig {
	int getMaxDownloadingNum();

	int getConnectTimeout();

	int getReadTimeout();
}
