/*
 * Defines every storage path the app uses, all under ROOT_FOLDER on external storage except
 * PIC_FOLDER, which lives in the shared pictures directory. initSystemFolder creates any missing
 * folders, but only while storage is mounted. reCreate wipes ROOT_FOLDER and rebuilds the tree.
 */
package com.zenvoza.platform.core;

import android.os.Environment;

import com.zenlanor.framework.utils.FileUtil;

public class FolderManager {

	/**
	 * Read once, when the class loads; later changes to the storage location are not seen.
	 */
	public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	
	public static final String USER_DATA_FILE_EXT = ".ud";
	/**
	 * For example, if SDCARD_PATH is /storage/emulated/0, this is /storage/emulated/0/CYou/ and
	 * APK_FOLDER is /storage/emulated/0/CYou/Apk/.
	 */
	public static final String ROOT_FOLDER = SDCARD_PATH + "/CYou/";
	
	public static final String APK_FOLDER = ROOT_FOLDER + "Apk/";
	public static final String IMAGE_CACHE_FOLDER = ROOT_FOLDER + ".image/";
	public static final String LOG_FOLDER = ROOT_FOLDER + "Log/";
    public static final String LOG_FILE_PATH = LOG_FOLDER + "log.txt";

	public static final String COMMON_FOLDER = ROOT_FOLDER + "common/";
	public static final String COMMON_USER_DATA_FOLDER = COMMON_FOLDER + "ud/";
    public static final String COMMON_CONFIG_FOLDER = COMMON_FOLDER + "config/";
	public static final String COMMON_IMAGE_CACHE_FOLDER = COMMON_FOLDER + "image/";
    /**截屏、保存图片等统一文件夹*/
	public static final String PIC_FOLDER = SDCARD_PATH + "/"
            + Environment.DIRECTORY_PICTURES + "/cyouimage/";

	/** 创建文件夹 */
	public static void initSystemFolder() {
		// When storage is not mounted, nothing is created and no error is reported.
		boolean isSDCardAvailable = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (isSDCardAvailable) {

			// Parent folders are listed before the folders inside them.
			checkFolder(ROOT_FOLDER);
			checkFolder(APK_FOLDER);
			checkFolder(IMAGE_CACHE_FOLDER);
			checkFolder(LOG_FOLDER);
			
			checkFolder(COMMON_FOLDER);
            checkFolder(COMMON_USER_DATA_FOLDER);
            checkFolder(COMMON_CONFIG_FOLDER);
			checkFolder(COMMON_IMAGE_CACHE_FOLDER);
			
			checkFolder(PIC_FOLDER);
		}
	}

	private static void checkFolder(String folder) {
		// An existing folder is left untouched, so repeated calls do nothing extra.
		if ( !FileUtil.isFileExist(folder) ) {
			FileUtil.createFolder(folder, false);
		}
	}

	/** 重建文件夹 */
	public static void reCreate() {
		boolean isSDCardAvailable = Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED);
		if (isSDCardAvailable) {
			// Deletes everything under ROOT_FOLDER, including downloaded apks and cached user
			// data; PIC_FOLDER sits outside the root and survives.
			FileUtil.deleteFile(ROOT_FOLDER);
			initSystemFolder();
		}
	}
}
