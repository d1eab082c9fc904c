/*
 * Encrypts short strings with the RSA public key held in PUBLIC_KEY. The key is decoded and a new
 * Cipher is built on every call, so calls share no cipher state. Any failure is logged and yields
 * an empty result.
 */
package com.zenlanor.sdk.utils;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * 密码等敏感字段的RSA加密(服务器公钥)
 */
public class RSAUtil {

	private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQChL7ezguyoRbHjQAT9QyQVmG+bCTacWtfdPXh7E2k0G2ht7uXmTsg1FtWxsau9pxDck14MgqyzHq0ywAOfIDo12MrA7aYpx/nQS5uD+3iZov+XLLcKdO7GboQsTZsNVXO7zCA+YqtEzieI+xAR7i+L5MvfrUf1klvpzhh9BS+AwwIDAQAB";

	/**
	 * RSA/ECB/PKCS1Padding加密UTF-8字节，结果为不换行的Base64
	 */
	public static String getRASEncrypt(String s) {
		try {
			byte[] keyBytes = Base64.decode(PUBLIC_KEY, Base64.DEFAULT);
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// PKCS#1 padding limits input to the key length in bytes minus 11. Longer UTF-8 input
			// makes doFinal throw, which leads to the empty result.
			return Base64.encodeToString(cipher.doFinal(s.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
