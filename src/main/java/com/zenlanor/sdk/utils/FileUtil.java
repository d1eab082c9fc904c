/*
 * File helpers that work on path strings. Existence checks and recursive delete are passed to the
 * framework FileUtil; the rest use java.io directly. IO failures come back as false or null with
 * the stack trace printed, rather than being thrown to the caller.
 */
package com.zenlanor.sdk.utils;

import com.zenlanor.framework.utils.SDCardUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * sd卡文件操作
 */
public class FileUtil {

	public static boolean isSDCardAvailable() {
		return SDCardUtil.hasSDCard();
	}

	public static boolean isExist(String path) {
		return com.zenlanor.framework.utils.FileUtil.isFileExist(path);
	}

	public static boolean isFileExist(String path) {
		return isExist(path);
	}

	/**
	 * @param recreate 已存在时是否先删除再新建
	 */
	public static boolean createFolder(String path, boolean recreate) {
		File folder = new File(path);
		if (folder.exists()) {
			if (!recreate) {
				return true;
			}
			// With recreate set, the existing folder and all its contents are deleted before
			// mkdirs runs again.
			deleteFile(path);
		}
		return folder.mkdirs();
	}

	/**
	 * @param mode 1 同时创建不存在的上级文件夹
	 */
	public static boolean createFile(String path, int mode) {
		File file = new File(path);
		File parent = file.getParentFile();
		// Missing parents are created only for mode 1. With other modes, createNewFile throws when
		// the parent is absent, and the result becomes false; an existing file also gives false.
		if (mode == 1 && parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		try {
			return file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 删除文件，文件夹连同其内容一起删除
	 */
	public static boolean deleteFile(String path) {
		return com.zenlanor.framework.utils.FileUtil.deleteFile(path);
	}

	public static boolean rename(String from, String to) {
		File dest = new File(to);
		// An existing target is deleted first, because renameTo does not replace an existing file
		// on every platform.
		if (dest.exists()) {
			dest.delete();
		}
		return new File(from).renameTo(dest);
	}

	/**
	 * 覆盖写入文件内容
	 */
	public static boolean rewriteData(String path, byte[] data) {
		FileOutputStream out = null;
		try {
			// Opening with append false truncates any existing content.
			out = new FileOutputStream(path, false);
			out.write(data);
			out.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static byte[] getFileData(String path) {
		File file = new File(path);
		// Missing paths and directories both give null.
		if (!file.isFile()) {
			return null;
		}
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			// The buffer is sized from the file length, and the loop repeats because one read may
			// return fewer bytes than requested.
			byte[] data = new byte[(int) file.length()];
			int read = 0;
			while (read < data.length) {
				int n = in.read(data, read, data.length - read);
				// End of stream stops the loop before the buffer is full.
				if (n < 0) {
					break;
				}
				read += n;
			}
			return data;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 文件夹下的文件，按修改时间从新到旧排列
	 */
	public static List<File> getFileSort(String dir) {
		List<File> list = new ArrayList<File>();
		File[] files = new File(dir).listFiles();
		if (files != null) {
			for (File file : files) {
				// Subdirectories are skipped; a missing or unreadable directory gives an empty
				// list.
				if (file.isFile()) {
					list.add(file);
				}
			}
		}
		Collections.sort(list, new Comparator<File>() {
			@Override
			public int compare(File lhs, File rhs) {
				long l = lhs.lastModified();
				long r = rhs.lastModified();
				// Newer files sort first: a file modified at 200 comes before one at 100.
				// Comparing the values avoids the overflow of subtracting longs and casting to
				// int.
				return l == r ? 0 : (l < r ? 1 : -1);
			}
		});
		return list;
	}
}
