package com.zenlanor.sdk.statistics;

/**
 * 
 * 统计事件接口 编号id
 * 
 * 
 */
public final class StatisticsId {
	/**
	 * 应用启动
	 */
	public static final int SID_APP_START = 1;

	/**
	 * 应用崩溃
	 */
	public static final int SID_APP_CRASH = 2;

	/**
	 * 支付宝交易取消
	 */
	public static final int SID_ALIPAY_CANCEL = 3;

	/**
	 * 支付宝交易失败
	 */
	public static final int SID_ALIPAY_FAILED = 4;

	/**
	 * 电信支付取消
	 */
	public static final int SID_UNIONPAY_CANCEL = 5;

	/**
	 * 电信支付失败
	 */
	public static final int SID_UNIONPAY_FAILED = 6;
	/**
	 * 微信支付取消
	 */
	public static final int SID_WEIXINPAY_CANCEL = 7;

	/**
	 * 微信支付失败
	 */
	public static final int SID_WEIXINPAY_FAILED = 8;

}
