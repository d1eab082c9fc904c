/*
 * Constants shared by the pay code: intent extra keys, numeric pay type codes, pay targets, tab
 * indexes and phone card kinds.
 */
package com.zenlanor.pay;

public final class PayConfig {

	/**
	 * 基础兑换比例
	 */
	public static final int RMB_TO_COIN_EXCHANGE = 10;

	/**
	 * AliPayActivity reads KEY_PAY_TARGET and KEY_INPUT_MONEY as int extras, and -1 there means
	 * the extra is missing.
	 */
	public static final String KEY_PAY_TARGET = "key_pay_target";
	public static final String KEY_INPUT_MONEY = "key_input_money";
	public static final String KEY_PAY_TYPE = "key_pay_type";

	public interface Type {
		public static final int TYPE_UNION = 1; // 银联支付

		public static final int TYPE_ALIPAY = 2; // 支付宝支付

		public static final int TYPE_WEIXIN = 3; // 微信支付

		public static final int TYPE_COIN = 99999; // 游戏币信息

		public static final int TYPE_APPLE_PAY = 4; // 苹果支付

		public static final int TYPE_PHONE_CARD = 104; // 本地生成的话费卡支付

		/**
		 * ExchangeManager.chooseWeiXinPayType falls back to this code when plain WeChat pay is not
		 * enabled.
		 */
		public static final int TYPE_WEIXIN_IPAYNOW = 5; // 微信应用宝
	}

	public interface Target {
		/**
		 * With TARGET_GAME, AliPayActivity takes the order id, server id and role from
		 * SDKControler.getPayInfo. Any other target gets a random UUID as its order id.
		 */
		public static final int TARGET_GAME = 1;
		public static final int TARGET_COIN = 2;
	}

	public interface PayTabIndex {
		public static final int TAB_C_COIN = 0; // C币支付

		public static final int TAB_ALIPAY = 1; // 支付宝支付

		public static final int TAB_UNION = 2; // 银联支付

		public static final int TAB_CREDIT = 3; // 信用卡支付

		public static final int TAB_CARD = 4; // 移动充值卡支付
		
		public static final int TAB_WEIXIN = 5; //微信支付
	}

	public interface PhoneCardType {
		// 移动
		public static final int CARD_CMCC = 0;

		// 联通
		public static final int CARD_CUCC = 1;

		// 电信
		public static final int CARD_CTCC = 2;
	}
}
