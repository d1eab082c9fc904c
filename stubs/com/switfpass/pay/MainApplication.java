package com.switfpass.pay;

/**
 * Stand-in for the constants of the SwiftPass WeChat billing plug-in, not the real one.
 */
public class MainApplication {
	/** Trade type of a WeChat H5 (wap) payment. */
	public static final String PAY_WX_WAP = "pay.weixin.wappay";
}
