/*
 * Defines a fixed folder tree under the external storage root and creates any of those folders
 * that are missing, but only while storage is mounted. Every path is built by string concatenation
 * when the class loads, ends in a slash and sits under ROOT_FOLDER. initSystemFolder fills the
 * tree; reCreate wipes the root and then fills it again.
 */
package com.zenlanor.sdk.core;

import android.os.Environment;

import com.zenlanor.sdk.utils.FileUtil;

/**
 * 文件夹管理类
 */
public class FolderManager {
	/** sdcard绝对路径 **/
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	/** cyou文件夹,下面有 Apk ,
	 * .image,Log,common子文件夹*/
	public static final String ROOT_FOLDER = SDCARD_PATH + "/CYou/";
	/** cyou apk文件夹 **/
	public static final String APK_FOLDER = ROOT_FOLDER + "Apk/";
	/** cyou image cache文件夹 **/
	public static final String IMAGE_CACHE_FOLDER = ROOT_FOLDER + ".image/";
	/** cyou log文件夹 ,存放日志log.txt **/
	public static final String LOG_FOLDER = ROOT_FOLDER + "Log/";
	/** cyou 日志文件路径 **/
	public static final String LOG_FILE_PATH = LOG_FOLDER + "log.txt";
	/** common 文件夹根目录 **/
	public static final String COMMON_FOLDER = ROOT_FOLDER + "common/";
	/** common user data文件夹 **/
	public static final String COMMON_USER_DATA_FOLDER = COMMON_FOLDER + "ud/";
	/** common config文件夹 **/
	public static final String COMMON_CONFIG_FOLDER = COMMON_FOLDER + "config/";
	/** common 缓存图片文件夹 **/
	public static final String COMMON_IMAGE_CACHE_FOLDER = COMMON_FOLDER + ".image/";
	/** user data文件后缀 **/
	public static final String USER_DATA_FILE_EXT = ".ud";

	/**
	 * 初始化文件夹
	 */
	public static void initSystemFolder() {
		// When storage is not mounted nothing is created and no error is reported, so callers
		// cannot tell from this call whether the folders exist.
		boolean isSDCardAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (isSDCardAvailable) {
			// Parents come before their children (root first, and common before its three
			// subfolders), so each parent has already been checked when its child is.
			checkFolder(ROOT_FOLDER);
			checkFolder(APK_FOLDER);
			checkFolder(IMAGE_CACHE_FOLDER);
			checkFolder(LOG_FOLDER);
			checkFolder(COMMON_FOLDER);
			checkFolder(COMMON_USER_DATA_FOLDER);
			checkFolder(COMMON_CONFIG_FOLDER);
			checkFolder(COMMON_IMAGE_CACHE_FOLDER);
		}
	}

	/** 
	* <p>判断文件夹是否存在，如果不存在，则新建文件夹</p>
	*
	 */
	private static void checkFolder(String path) {
		if (!FileUtil.isFileExist(path)) {
			FileUtil.createFolder(path, false);
		}
	}

	/**
	 * 删除根文件夹后重新创建所有文件夹
	 */
	public static void reCreate() {
		boolean isSDCardAvailable = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if (isSDCardAvailable) {
			// Every folder lives under the root, so deleting it removes the whole tree, including
			// the log file and cached images, before it is rebuilt empty.
			FileUtil.deleteFile(ROOT_FOLDER);
			initSystemFolder();
		}
	}
}
