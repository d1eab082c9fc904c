package com.zenlanor.framework.utils;

import android.text.TextUtils;

import java.net.URLEncoder;

public class UrlEncodeUtil {

	/**
	 * URL编码。使用jdk默认编码。空串或null得到""，空格编成"%20"。
	 */
	public static String encode(String str) {
		if (TextUtils.isEmpty(str)) {
			return "";
		}
		return URLEncoder.encode(str).replace("+", "%20");
	}
}
