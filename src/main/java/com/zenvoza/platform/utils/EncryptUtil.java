/*
 * Reversibly scrambles strings by XOR-ing their bytes with the repeating bytes of ENCRYPT_KEY and
 * carrying the result as hex text. encrypt XORs and then hex-encodes; unEncrypt hex-decodes and
 * then applies the same XOR, which undoes it because x ^ k ^ k == x. Both directions use the
 * platform default charset.
 */
package com.zenvoza.platform.utils;

import android.util.Log;

import com.zenlanor.sdk.utils.MD5Util;

/**
 * 加密工具类
 */
public class EncryptUtil {

    private static String ENCRYPT_KEY = "ENCRYPT_KEY_PLACEHOLDER"; // 加密KEY

    // 异或运算
    private static void xor(byte[] source) {
        // Changes the array in place. Byte i is XOR-ed with key byte i % keyLength, so with a
        // 4-byte key, byte 5 uses key byte 1.
        if (source == null || source.length <= 0) return;

        int sourceLength = source.length;
        byte[] key = ENCRYPT_KEY.getBytes();
        int keyLength = key.length;
        for (int i = 0; i < sourceLength; i++) {
            int keyIndex = i % keyLength;
            source[i] ^= key[keyIndex];
        }

    }

    // 加密
    public static String encrypt(String sourceStr) {
        if (sourceStr == null) return "";

        byte[] data = sourceStr.getBytes();
        xor(data);
        return MD5Util.toHexString(data);
    }

    // 解密
    public static String unEncrypt(String encryptStr) {
        if (encryptStr == null) return "";

        byte[] data = MD5Util.hexStringToByte(encryptStr);
        xor(data);
        return new String(data);
    }

    public static void test() {
        String sourceStr = "ENCRYPT_KEY_PLACEHOLDER";
        String encryptStr = encrypt(sourceStr);
        Log.d("111", "encryptStr=" + encryptStr);
        String unEncryptStr = unEncrypt(encryptStr);
        Log.d("111", "unEncryptStr=" + unEncryptStr);
    }

}
