package com.zenlanor.framework.utils;

import android.text.TextUtils;

import java.io.File;

public class FileUtil {

	public static boolean isFileExist(String path) {
		return !TextUtils.isEmpty(path) && new File(path).exists();
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static boolean deleteFile(String path) {
		return !TextUtils.isEmpty(path) && delete(new File(path));
	}

	private static boolean delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		return file.delete();
	}

	/**
	 * Creates the folder and its missing parents; with replace, an existing one is deleted first.
	 */
	public static boolean createFolder(String path, boolean replace) {
		File folder = new File(path);
		if (replace) {
			delete(folder);
		}
		return folder.mkdirs() || folder.isDirectory();
	}
}
