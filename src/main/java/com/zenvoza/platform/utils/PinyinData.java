/*
 * Finds the capital first letter of a string's first character: Latin letters map directly, and
 * other characters are encoded as GB2312 and matched against ranges of region-position codes.
 */
package com.zenvoza.platform.utils;

import java.nio.charset.Charset;

/**
 * 汉字拼音首字母：按GB2312一级汉字(按拼音排序)的区位码分段查表。
 */
public class PinyinData {

	/**
	 * One letter per range; AREA_CODES has one entry more, so AREA_CODES[i + 1] stays in bounds
	 * for the last letter.
	 */
	private static final char[] LETTERS = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'O',
			'P', 'Q', 'R', 'S', 'T', 'W', 'X', 'Y', 'Z' };

	/** 每个首字母在GB2312中的起始区位码，最后一个为一级汉字的结束 */
	private static final int[] AREA_CODES = { 1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212,
			3472, 3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590 };

	private static final Charset GB2312 = Charset.forName("GB2312");

	/**
	 * 第一个字符的首字母(大写)；英文字母原样转大写，其他字符为'#'
	 */
	public static char findFirstLetter(String str) {
		if (str == null || str.length() == 0) {
			return '#';
		}
		char c = str.charAt(0);
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
			return Character.toUpperCase(c);
		}
		byte[] bytes = String.valueOf(c).getBytes(GB2312);
		// Digits, punctuation and other characters that encode to a single byte have no
		// region-position code.
		if (bytes.length < 2) {
			return '#';
		}
		// Each byte minus 160 gives region and position: bytes 0xB0 0xA1 give 16 * 100 + 1 = 1601,
		// which is the start of the 'A' range.
		int code = ((bytes[0] & 0xff) - 160) * 100 + ((bytes[1] & 0xff) - 160);
		for (int i = 0; i < LETTERS.length; i++) {
			if (code >= AREA_CODES[i] && code < AREA_CODES[i + 1]) {
				return LETTERS[i];
			}
		}
		// Codes below 1601 or from 5590 upward fall in no range.
		return '#';
	}
}
