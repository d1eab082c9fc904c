package com.zenlanor.framework.utils;

import android.os.Environment;
import android.os.StatFs;

public class SDCardUtil {

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * Whether the external storage has at least the given number of bytes free.
	 */
	public static boolean hasEnoughSpace(long bytes) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong() >= bytes;
	}
}
