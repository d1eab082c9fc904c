/*
 * Holds a process-wide key/value store in a static Hashtable, which locks each single call. put
 * ignores empty keys and null values. The typed getters return "" or 0 when a key is absent or
 * holds a value of another type. Keys gathers the names used with this store.
 */
package com.zenvoza.platform.core;

import android.text.TextUtils;

import java.util.Hashtable;

public final class MemoryCache {
	private static Hashtable<String, Object> sCache = new Hashtable<String, Object>();
	public static void put(String key, Object obj) {
		// Hashtable throws on null keys or values, and this guard turns such calls into no-ops.
		if(!TextUtils.isEmpty(key) && obj != null) {
			sCache.put(key, obj);
		}
	}
	
	public static Object get(String key) {
		if(!TextUtils.isEmpty(key)) {
			return sCache.get(key);
		}
		return null;
	}
	
	public static String getString(String key) {
		if(!TextUtils.isEmpty(key)) {
			Object obj = sCache.get(key);
			if(obj != null && obj instanceof String) {
				return (String) obj;
			}
		}
		// A missing key and a stored empty string both come back as "".
		return "";
	}
	
	public static int getInt(String key) {
		if(!TextUtils.isEmpty(key)) {
			Object obj = sCache.get(key);
			if(obj != null && obj instanceof Integer) {
				return (Integer)obj;
			}
		}
		// Only Integer values are returned, so a stored Long or String such as "5" gives 0.
		return 0;
	}
	
	/**
	 * Shared key names, so writers and readers use the same string.
	 */
	public static interface Keys {
		public static final String EXCHANGE_TIPS = "exchange_tips";
		public static final String RECHARGE_COIN_TIPS = "recharge_coin_tips";
		public static final String PAY_TIPS = "pay_tips";
		public static final String DOWNLOAD_FINISH_TIPS = "download_finish_tips";
		public static final String PHONE_TIPS = "phone_tips";
		public static final String QQ_TIPS = "qq_tips";
		public static final String QQ = "qq";
		public static final String PHONE = "phone";
		public static final String SERVICE_MSG = "service_msg";
		public static final String REGISTER_COIN_NUM = "register_coin_num";
	}
}
