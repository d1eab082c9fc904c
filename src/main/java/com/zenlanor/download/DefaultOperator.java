/*
 * Implements IOperator with no storage: writes report failure, queries find nothing and counts are
 * zero, so a subclass overrides only what it needs to keep.
 */
package com.zenlanor.download;

import java.util.HashMap;
import java.util.List;

/**
 * 不保存任何记录的存储实现，子类覆盖需要的方法
 */
public class DefaultOperator implements IOperator {

	public DefaultOperator() {
	}

	@Override
	public long insertFile(DownloadFile file) {
		// The download service stores this as the record's id, so its records carry -1.
		return -1;
	}

	@Override
	public boolean updateFile(DownloadFile file) {
		return false;
	}

	@Override
	public boolean updateFile(HashMap<String, Object> updateFileds, String selection, String[] selectionArgs) {
		return false;
	}

	@Override
	public boolean deleteFile(long id) {
		return false;
	}

	@Override
	public boolean deleteFile(String key) {
		return false;
	}

	@Override
	public DownloadFile queryFile(long id) {
		return null;
	}

	@Override
	public List<DownloadFile> queryFile(String selection, String[] selectionArgs) {
		// Returning null, not an empty list, makes the service's restoreFiles start with an empty
		// cache.
		return null;
	}

	@Override
	public List<DownloadFile> queryFile(String selection, String[] selectionArgs, String orderby) {
		return null;
	}

	@Override
	public int getCount(String selection, String[] selectionArgs) {
		return 0;
	}
}
