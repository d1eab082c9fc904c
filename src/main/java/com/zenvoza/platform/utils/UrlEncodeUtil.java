/*
 * URL-encodes strings and writes spaces as %20 instead of +. A literal + is already encoded as
 * %2B, so only spaces are affected: "a b+c" becomes "a%20b%2Bc".
 */
package com.zenvoza.platform.utils;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class UrlEncodeUtil {

	/**
	 * URL编码。
	 * 
	 * @param str
	 *            要编码的字符串
	 * @param enc
	 *            编码，如"utf-8"
	 * @return 编码后的字符串
	 */
	public static String encode(String str, String enc) {

		if (TextUtils.isEmpty(str)) {
			return "";
		} else {
			try {
				str = URLEncoder.encode(str, enc).replace("+", "%20");
			} catch (UnsupportedEncodingException e) {
				// An unknown encoding name falls back to the overload that uses the platform
				// default charset.
				str = encode(str);
			}
		}
		return str;
	}

	/**
	 * URL编码。使用jdk默认编码
	 * 
	 * @param str
	 *            要编码的字符串
	 * @return 编码后的字符串
	 */
	public static String encode(String str) {

		if (TextUtils.isEmpty(str)) {
			return "";
		} else {
			str = URLEncoder.encode(str).replace("+", "%20");
		}
		return str;
	}
}
