package com.zenlanor.sdk.core;

import android.text.TextUtils;

import java.util.Hashtable;

/**
 * 缓存内存cache
 *
 */
public final class MemoryCache {
	/** 存放缓存数据 */
	private static Hashtable<String, Object> sCache = new Hashtable<String, Object>();

	/**
	 * 存放缓存对象
	 * @param key key名称
	 * @param value 缓存数据
	 */
	public static void put(String key, Object value){
		// Hashtable rejects null keys and values, so both are filtered here, along with empty
		// keys. put therefore never removes an entry.
		if (!TextUtils.isEmpty(key) && value != null){
			sCache.put(key, value);
		}
	}
	
	/**
	 * 根据key名获取缓存对象
	 * @param key key名称
	 * @return 
	 */
	public static Object get(String key){
		Object obj = null;
		if (!TextUtils.isEmpty(key)){
			obj = sCache.get(key);
		}
		return obj;
	}
	
	/**
	 * 获取缓存string
	 * @param key
	 * @return
	 */
	public static String getString(String key){
		// Returns "" for an empty key, a missing entry or a non-String value, so callers cannot
		// tell these cases from a stored "".
		String value = "";
		Object obj = null;
		if (!TextUtils.isEmpty(key)){
			obj = sCache.get(key);
			if (obj != null && obj instanceof String){
				value = (String) obj;
			}
			
		}
		return value;
	}
	
	/**
	 * 获取缓存int
	 * @param key
	 * @return
	 */
	public static int getInt(String key){
		// Returns 0 for an empty key, a missing entry or a non-Integer value; a stored 0 looks the
		// same.
		int value = 0;
		Object obj = null;
		if (!TextUtils.isEmpty(key)){
			obj = sCache.get(key);
			if (obj != null && obj instanceof Integer){
				value = (Integer) obj;
			}
		}
		return value;
	}
	
	/** MemoryCache 存的值的key名称定义**/
	public interface Keys {
		/** 充值赠币提示 */
		String RECHARGE_COIN_TIPS = "recharge_coin_tips";
		/** 注册赠币数量 */
		String REGISTER_COIN_NUM = "register_coin_num";
		/** 道具兑换金额提示 */
		String EXCHANGE_TIPS = "exchange_tips";
		/** 帮助页图标地址 */
		String HELP_ICON_URL = "help_icon_url";
		/** 帮助页标题 */
		String HELP_TITLE = "help_title";
		/** 支付提示信息 */
		String PAY_TIPS = "pay_tips";
		/** 客服提示信息 */
		String SERVICE_MSG = "service_msg";
		/** 电话(支付提示) */
		String PHONE = "phone";
		/** QQ(支付提示) */
		String QQ = "qq";
		/** QQ提示 */
		String QQ_TIPS = "qq_tips";
		/** 电话提示 */
		String PHONE_TIPS = "phone_tips";
		/** 下载成功提示信息 */
		String DOWNLOAD_FINISH_TIPS = "download_finish_tips";
	}
}
