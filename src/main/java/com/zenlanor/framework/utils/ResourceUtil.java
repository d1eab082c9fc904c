package com.zenlanor.framework.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ResourceUtil {

	/**
	 * Reads a raw resource as UTF-8 text; "" when it can't be read.
	 */
	public static String getFileFromRaw(Context context, int rawResId) {
		try {
			InputStream in = context.getResources().openRawResource(rawResId);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
