package com.switfpass.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.switfpass.pay.MainApplication;
import com.switfpass.pay.bean.RequestMsg;

/**
 * Stand-in for the SwiftPass WeChat H5 billing plug-in, not the real one. unifiedH5Pay opens this
 * screen for a result; with no payer behind it, it checks the request and answers at once as when
 * the payer leaves without paying (extra "resultCode" = "cancel"). Only a test's own call to
 * {@link #setPaid(boolean)} makes it answer "success".
 */
public class PayPlugin extends Activity {

	public static final int REQUEST_CODE = 0x5f;

	private static volatile boolean sPaid;

	/** For tests only: the answer the stand-in gives to a well-formed request. */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public static void unifiedH5Pay(Activity activity, RequestMsg msg) {
		Intent intent = new Intent(activity, PayPlugin.class);
		intent.putExtra("token_id", msg.getTokenId());
		intent.putExtra("out_trade_no", msg.getOutTradeNo());
		intent.putExtra("trade_type", msg.getTradeType());
		activity.startActivityForResult(intent, REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent request = getIntent();
		String resultCode;
		if (TextUtils.isEmpty(request.getStringExtra("token_id")) || TextUtils.isEmpty(request.getStringExtra("out_trade_no"))
				|| !MainApplication.PAY_WX_WAP.equals(request.getStringExtra("trade_type"))) {
			resultCode = "fail";
		} else if (sPaid) {
			resultCode = "success";
		} else {
			resultCode = "cancel";
		}
		Intent data = new Intent();
		data.putExtra("resultCode", resultCode);
		setResult(Activity.RESULT_OK, data);
		finish();
	}
}
