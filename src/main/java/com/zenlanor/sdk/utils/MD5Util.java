/*
 * Computes MD5 digests as lowercase hex and converts between byte arrays and hex strings, using
 * two characters per byte.
 */
package com.zenlanor.sdk.utils;

import java.security.MessageDigest;

/**
 * MD5签名及十六进制转换
 */
public class MD5Util {

	private static final char[] HEX_DIGITS = "0123456789abcdef".toCharArray();

	/**
	 * 字符串(UTF-8)的MD5，小写十六进制
	 */
	public static String getMd5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// Any failure, including a null input, is caught, and an empty string is returned
			// instead of throwing.
			return toHexString(md.digest(s.getBytes("UTF-8")));
		} catch (Exception e) {
			return "";
		}
	}

	public static String toHexString(byte[] b) {
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			// Writes the high nibble first. Masking with 0x0f drops sign extension, so byte -1
			// becomes "ff".
			sb.append(HEX_DIGITS[(b[i] >> 4) & 0x0f]);
			sb.append(HEX_DIGITS[b[i] & 0x0f]);
		}
		return sb.toString();
	}

	public static byte[] hexStringToByte(String hex) {
		// Reads pairs of characters; an odd trailing character is ignored, so "abc" gives the
		// single byte 0xab.
		int len = hex.length() / 2;
		byte[] result = new byte[len];
		for (int i = 0; i < len; i++) {
			int high = Character.digit(hex.charAt(2 * i), 16);
			int low = Character.digit(hex.charAt(2 * i + 1), 16);
			result[i] = (byte) ((high << 4) | low);
		}
		return result;
	}
}
