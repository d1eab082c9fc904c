package com.zenvoza.platform.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class UrlDecodeUtil {
	/**
	 * URL解码。
	 * 
	 * @param str
	 *            要解码的字符串
	 * @param enc
	 *            编码，如"utf-8"
	 * @return 解码后的字符串
	 */
	public static String decode(String str, String enc) {

		// Null or empty input returns "", never null.
		if (TextUtils.isEmpty(str)) {
			return "";
		} else {
			try {
				str = URLDecoder.decode(str, enc);
			} catch (UnsupportedEncodingException e) {
				// An unsupported encoding falls back to decoding with the platform default.
				str = decode(str);
			}
		}
		return str;
	}

	/**
	 * URL解码。使用jdk默认编码
	 * 
	 * @param str
	 *            要解码的字符串
	 * @return 解码后的字符串
	 */
	public static String decode(String str) {

		if (TextUtils.isEmpty(str)) {
			return "";
		} else {
			str = URLDecoder.decode(str);
		}
		return str;
	}
}
