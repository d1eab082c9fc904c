/*
 * Each method passes its arguments straight to the same-named method of the SDK's FileUtil and
 * returns that method's boolean result unchanged.
 */
package com.zenvoza.platform.utils;

/**
 * 平台用到的文件操作，交给SDK的FileUtil。
 */
public class FileUtil {

	public static boolean isFileExist(String path) {
		return com.zenlanor.sdk.utils.FileUtil.isFileExist(path);
	}

	public static boolean deleteFile(String path) {
		return com.zenlanor.sdk.utils.FileUtil.deleteFile(path);
	}

	/**
	 * @param createParent 同时创建不存在的上级文件夹
	 */
	public static boolean createFile(String path, boolean createParent) {
		// The SDK method takes an int flag, so true becomes 1 and false becomes 0.
		return com.zenlanor.sdk.utils.FileUtil.createFile(path, createParent ? 1 : 0);
	}

	public static boolean rename(String from, String to) {
		return com.zenlanor.sdk.utils.FileUtil.rename(from, to);
	}
}
