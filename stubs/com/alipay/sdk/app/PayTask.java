package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay billing service's client, not the real plug-in. No payer stands behind
 * it: it checks the order string it is given and answers as when the payer cancels (6001), in the
 * result format the caller parses. Only a test's own call to {@link #setPaid(boolean)} makes it
 * answer paid (9000).
 */
public class PayTask {

	private static volatile boolean sPaid;

	private final Activity mActivity;

	public PayTask(Activity activity) {
		mActivity = activity;
	}

	/** For tests only: the answer the stand-in gives to a well-formed order. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	/**
	 * Called on a worker thread, as the real client's blocking call is; answers at once
	 * "resultStatus={..};memo={..};result={..}".
	 */
	public String pay(String orderInfo, boolean showLoading) {
		Map<String, String> order = parse(orderInfo);
		if (mActivity == null || TextUtils.isEmpty(order.get("out_trade_no")) || TextUtils.isEmpty(order.get("total_fee"))
				|| TextUtils.isEmpty(order.get("sign"))) {
			return answer("4000", "订单信息错误", "");
		}
		if (sPaid) {
			return answer("9000", "", orderInfo + "&success=\"true\"");
		}
		return answer("6001", "用户中途取消", "");
	}

	private static String answer(String status, String memo, String result) {
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}

	/** key="value"&key="value"... */
	private static Map<String, String> parse(String orderInfo) {
		Map<String, String> map = new HashMap<String, String>();
		if (orderInfo == null) {
			return map;
		}
		for (String pair : orderInfo.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				String value = pair.substring(eq + 1);
				if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
					value = value.substring(1, value.length() - 1);
				}
				map.put(pair.substring(0, eq), value);
			}
		}
		return map;
	}
}
