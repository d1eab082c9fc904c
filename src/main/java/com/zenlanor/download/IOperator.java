/*
 * Persists download records; the service reads all of them back when it starts and writes through
 * here as tasks are queued, stopped or end. Selections take placeholders, as in key = ?.
 */
package com.zenlanor.download;

import java.util.HashMap;
import java.util.List;

/**
 * 下载记录的存储接口
 */
public interface IOperator {
	long insertFile(DownloadFile file);

	boolean updateFile(DownloadFile file);

	boolean updateFile(HashMap<String, Object> updateFileds, String selection, String[] selectionArgs);

	boolean deleteFile(long id);

	boolean deleteFile(String key);

	DownloadFile queryFile(long id);

	List<DownloadFile> queryFile(String selection, String[] selectionArgs);

	List<DownloadFile> queryFile(String selection, String[] selectionArgs, String orderby);

	int getCount(String selection, String[] selectionArgs);
}
