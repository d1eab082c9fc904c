package com.ipaynow.wechatpay.plugin.manager.route.impl;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;

/**
 * Stand-in for the result callback of the IPaynow WeChat billing plug-in, not the real one.
 */
public interface ReceivePayResult {
	void onIpaynowTransResult(ResponseParams responseParams);
}
