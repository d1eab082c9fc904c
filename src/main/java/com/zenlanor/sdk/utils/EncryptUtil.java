/*
 * Turns strings into hex text by XOR-ing their bytes with the repeating bytes of ENCRYPT_KEY and
 * hex-encoding the result through MD5Util. unEncrypt decodes the hex and applies the same XOR,
 * which undoes it.
 */
package com.zenlanor.sdk.utils;

import android.util.Log;

public class EncryptUtil {
	private static String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER";
	
	/**
	 * Byte i is paired with key byte i % keyLen, so with a 5-byte key, byte 7 uses key byte 2.
	 * Applying the XOR twice with the same key restores the input.
	 */
	private static void xor( byte[] source){
		if ( source == null || source.length <= 0 ){
			return ;
		}
		
		int length = source.length;
		byte[]keyBytes =  ENCRYPT_KEY.getBytes();
		int keyLen = keyBytes.length;
		for ( int i = 0; i < length; i++ ){
			source[i] = (byte) (source[i] ^ (keyBytes[i%keyLen]));
		}		
	}
	
	public static String encrypt(String sourceStr){//加密
		String encryptStr = "";
		if ( sourceStr == null )
			return encryptStr;
		
		byte[] bytes = sourceStr.getBytes();
		xor(bytes);
		encryptStr = MD5Util.toHexString(bytes);
		
		return encryptStr;
	}
	
	public static String unEncrypt(String encryptStr){//解密
		String sourceStr = "";
		if ( encryptStr == null )
			return sourceStr;
		
		byte[] bytes = MD5Util.hexStringToByte(encryptStr);
		xor(bytes);
		sourceStr = new String(bytes);
		return sourceStr;
	}
	
	public static void test(){
		String src = EncryptUtil.ENCRYPT_KEY;
		//加密
		String encryptStr = EncryptUtil.encrypt(src);
		Log.d("111", "encryptStr="+encryptStr);
		
		//解密
		String unEncryptStr = EncryptUtil.unEncrypt(encryptStr);
		Log.d("111", "unEncryptStr="+unEncryptStr);
	}
}
