package com.brinetec.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the UnionPay billing plug-in, not the real one. It reads the order ("upPay.Req")
 * and, with no payer behind it, broadcasts to the "Broadcast" action the answer given when the
 * payer cancels (extra "upPay.Rsp", respCode "W101"), then closes. Only a test's own call to
 * {@link #setPaid(boolean)} makes it answer paid ("0000").
 */
public class BrinetecPluginLoadingActivity extends Activity {

	private static volatile boolean sPaid;

	/** For tests only: the answer the stand-in gives to a well-formed order. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String action = getIntent().getStringExtra("Broadcast");
		JSONObject rsp = new JSONObject();
		try {
			JSONObject req = null;
			try {
				req = new JSONObject(getIntent().getStringExtra("upPay.Req"));
			} catch (Exception e) {
				req = null;
			}
			if (req == null || req.optString("tn").length() == 0) {
				rsp.put("respCode", "9999");
				rsp.put("respDesc", "订单信息错误");
			} else {
				rsp.put("OrderId", req.optString("OrderId"));
				rsp.put("Amount", req.optString("Amount"));
				if (sPaid) {
					rsp.put("respCode", "0000");
					rsp.put("respDesc", "支付成功");
					rsp.put("PayTime", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
					rsp.put("Status", "01");
				} else {
					rsp.put("respCode", "W101");
					rsp.put("respDesc", "用户取消支付");
				}
			}
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		if (action != null) {
			Intent result = new Intent(action);
			result.putExtra("upPay.Rsp", rsp.toString());
			sendBroadcast(result);
		}
		finish();
	}
}
