package com.ipaynow.wechatpay.plugin.manager.route.dto;

/**
 * Stand-in for the result object of the IPaynow WeChat billing plug-in, not the real one:
 * respCode "00" paid, "01" failed, "02" cancelled, "03" unknown.
 */
public class ResponseParams {
	public String respCode;
	public String errorCode;
	public String respMsg;
}
