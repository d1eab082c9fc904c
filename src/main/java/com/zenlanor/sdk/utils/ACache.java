/*
 * Stores string values as UTF-8 files named by the MD5 of their key. There is one instance per
 * absolute directory path, shared through a static map, so every caller using the same folder gets
 * the same object. Reads and writes go through FileUtil and are synchronized per instance, so that
 * instance never interleaves a write and a read.
 */
package com.zenlanor.sdk.utils;

import java.io.File;
import java.util.HashMap;

/**
 * 以文件保存的键值缓存，每个key一个文件，存放在指定文件夹下
 */
public class ACache {

	private static HashMap<String, ACache> sInstances = new HashMap<String, ACache>();

	private File mCacheDir;

	private ACache(File cacheDir) {
		mCacheDir = cacheDir;
		if (!cacheDir.exists() && !cacheDir.mkdirs()) {
			// Construction fails fast when the directory is missing and cannot be created.
			throw new RuntimeException("can't make dirs in " + cacheDir.getAbsolutePath());
		}
	}

	public static synchronized ACache get(File cacheDir) {
		String path = cacheDir.getAbsolutePath();
		ACache cache = sInstances.get(path);
		if (cache == null) {
			cache = new ACache(cacheDir);
			sInstances.put(path, cache);
		}
		return cache;
	}

	private File newFile(String key) {
		// Hashing the key gives a fixed-length file name whatever characters the key contains.
		return new File(mCacheDir, MD5Util.getMd5(key));
	}

	public synchronized void put(String key, String value) {
		// Recreates the directory in case it was removed after construction.
		if (!mCacheDir.exists()) {
			mCacheDir.mkdirs();
		}
		try {
			FileUtil.rewriteData(newFile(key).getAbsolutePath(), value.getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 没有该key时返回null
	 */
	public synchronized String getAsString(String key) {
		byte[] data = FileUtil.getFileData(newFile(key).getAbsolutePath());
		if (data == null) {
			return null;
		}
		try {
			return new String(data, "UTF-8");
		} catch (Exception e) {
			return null;
		}
	}
}
