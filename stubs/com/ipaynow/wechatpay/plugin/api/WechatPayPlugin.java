package com.ipaynow.wechatpay.plugin.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the IPaynow WeChat billing plug-in, not the real one. No payer stands behind it: it
 * checks the pay data it is given and answers the receiver, on the main thread, as when the payer
 * cancels ("02"). Only a test's own call to {@link #setPaid(boolean)} makes it answer paid ("00").
 */
public class WechatPayPlugin {

	private static final WechatPayPlugin sInstance = new WechatPayPlugin();

	private static volatile boolean sPaid;

	private Activity mActivity;
	private ReceivePayResult mReceiver;
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	public static WechatPayPlugin getInstance() {
		return sInstance;
	}

	/** For tests only: the answer the stand-in gives to well-formed pay data. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public void init(Activity activity) {
		mActivity = activity;
	}

	public void onActivityDestroy() {
		mActivity = null;
		mReceiver = null;
	}

	public WechatPayPlugin setCallResultReceiver(ReceivePayResult receiver) {
		mReceiver = receiver;
		return this;
	}

	public void pay(String payData) {
		Map<String, String> fields = new HashMap<String, String>();
		if (payData != null) {
			for (String pair : payData.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					fields.put(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		final ResponseParams params = new ResponseParams();
		if (mActivity == null || TextUtils.isEmpty(fields.get("mhtOrderNo")) || TextUtils.isEmpty(fields.get("mhtOrderAmt"))
				|| TextUtils.isEmpty(fields.get("mhtSignature"))) {
			params.respCode = "01";
			params.errorCode = "PE002";
			params.respMsg = "支付参数错误";
		} else if (sPaid) {
			params.respCode = "00";
			params.respMsg = "支付成功";
		} else {
			params.respCode = "02";
			params.respMsg = "用户取消支付";
		}
		final ReceivePayResult receiver = mReceiver;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (receiver != null) {
					receiver.onIpaynowTransResult(params);
				}
			}
		});
	}
}
