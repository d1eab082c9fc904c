/*
 * Runs one PayPal payment as a chain of messages between a background worker and the UI thread:
 * the background side creates a server order, the UI side opens the PayPal payment screen, and the
 * returned confirmation is sent back to the server for verification. After verification it queries
 * the user's coin balance. onCreate only schedules the first background message, and each
 * background step posts its response to the UI handler, which decides the next step. Every outcome
 * funnels through notifyPayResult, which either dispatches SDK callbacks or hands an Intent result
 * back to the caller, and then finishes the activity.
 */
package com.zenlanor.pay.paypal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.zenlanor.account.AccountManager;
import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.pay.PayUtil;
import com.zenlanor.sdk.base.BaseSDKWorkerFragmentActivity;
import com.zenlanor.sdk.bean.PayInfo;
import com.zenlanor.sdk.core.CallbackDispatcher;
import com.zenlanor.sdk.core.SdkConfig;
import com.zenlanor.sdk.core.SdkContext;
import com.zenlanor.sdk.event.EventDispatcher;
import com.zenlanor.sdk.event.PaypalPayCanceledEvent;
import com.zenlanor.sdk.event.PaypalPayFailedEvent;
import com.zenlanor.sdk.record.PayRecorder;
import com.zenlanor.sdk.task.PaypalOrderTask;
import com.zenlanor.sdk.task.QueryCoinTask;
import com.zenlanor.sdk.task.VerifyOrderTask;
import com.zenlanor.sdk.util.DeviceUtil;
import com.zenlanor.sdk.util.EncodeUtil;
import com.zenlanor.sdk.util.PendingOrderHelper;
import com.zenlanor.sdk.util.ResourceIds;
import com.zenlanor.sdk.util.ToastHelper;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 用来启动paypal支付
 * 步骤：
 *   createCharge-->Paypal Pay-->verify-->queryCoin
 * 原理：
 *   createCharge中会返回paypal订单对象，Paypal Pay完成后向服务器校验订单，校验失败时每隔2秒重试，最多3次，如果仍然失败，记录订单并提示支付失败
 */
public class PaypalActivity extends BaseSDKWorkerFragmentActivity {

	/**
	 * Shared across instances; finish() resets it to false on every exit path.
	 */
	public static boolean isPaying = false;
	
	private ProgressDialog progressDialog;
	private Activity activity;
	/**
	 * Encoded PayPal confirmation JSON, kept so verify retries and the pending-order record reuse
	 * the value from the first attempt.
	 */
	private String confirmData;
	/**
	 * Counts verify attempts and is reset to 0 when the attempts run out.
	 */
	private int verifyRetryCount;
	/**
	 * outOrderId is set on the background thread in msgStartPay; orderNo comes from the server's
	 * create-order response and is used for verification.
	 */
	private String outOrderId, orderNo;
	private int money, payTarget;
	/**
	 * Copied from SdkConfig once in onCreate; the value 2 selects callback dispatch, and any other
	 * value returns an Intent result.
	 */
	private int resultMode;

	/**
	 * Codes handled by handleBackgroundMessage; the UI codes below use a separate range so the two
	 * switches never share a value.
	 */
	private final int msgStartPay = 16;
	private final int msgConfirmPay = 17;
	private final int msgQueryCoins = 18;

	private final int msgShowProgress = 32;
	private final int msgCreateOrder = 33;
	private final int msgVerifyOrder = 34;
	private final int msgCoinsUpdated = 35;

	/**
	 * Result code for a cancelled payment; handleResultCode maps it to callback 5.
	 */
	private final int fallbackCode = 3;

	// paypal
	private static PayPalConfiguration payPalConfig = new PayPalConfiguration()
			.environment("live")
			.clientId("YOUR_PAYPAL_CLIENT_ID");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		activity = this;
		// -1 marks a missing extra, and the check below rejects it.
		payTarget = getIntent().getIntExtra("key_pay_target", -1);
		money = getIntent().getIntExtra("key_input_money", -1);
		resultMode = SdkConfig.payResultMode;

		// Fails at once, before the PayPal service is started or the progress dialog is built.
		if (payTarget == -1 || money == -1) {
			notifyPayResult(2, "payTarget or money is wrong.", -1);
			return;
		}

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		if (DeviceUtil.getSdkVersion() >= 11) {
			setFinishOnTouchOutside(false);
		}

		// The same configuration object is passed to PaymentActivity later, so both use identical
		// PayPal settings.
		Intent intent = new Intent(this, PayPalService.class);
		intent.putExtra("com.paypal.android.sdk.paypalConfiguration", payPalConfig);
		startService(intent);

		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(ResourceIds.Strings.loading));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);

		// Order creation starts on the background thread after a 300 ms delay rather than inside
		// onCreate.
		sendEmptyBackgroundMessageDelayed(msgStartPay, 300);
	}

	/**
	 * Stops the PayPalService started in onCreate.
	 */
	@Override
	public void onDestroy() {
		// stop paypal service
		stopService(new Intent(this, PayPalService.class));
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);

		// A message that arrives after the activity has started finishing is dropped, and finish()
		// is called so isPaying is still cleared.
		if (isFinishing()) {
			finish();
			return;
		}

		// isDestroyed() 仅在 API 17 及以上可用
		if (DeviceUtil.getSdkVersion() >= 17 && isDestroyed()) {
			finish();
			return;
		}

		switch (msg.what) {
		case msgShowProgress: {
			if (progressDialog != null && !progressDialog.isShowing()) {
				progressDialog.show();
			}
			break;
		}
		case msgCreateOrder: {
			dismissProgress();

			// A null or unexpected response counts as a failed payment with result code 2.
			if (msg.obj == null || !(msg.obj instanceof PaypalOrderTask.Response)) {
				notifyPayResult(2, getString(ResourceIds.Strings.payFailed), -1);
				return;
			}

			PaypalOrderTask.Response resp = (PaypalOrderTask.Response) msg.obj;
			if (resp.isSuccess()) {
				orderNo = resp.getOrderNo();
				String upPayReqString = resp.getPayRequest();

				try {
					// Missing keys fall back to defaults. A missing money becomes "0", and a
					// non-numeric money makes BigDecimal throw, which the catch turns into result
					// code 2.
					JSONObject job = new JSONObject(upPayReqString);

					PayPalPayment singlePayment = new PayPalPayment(new BigDecimal(job.optString("money", "0")),
							job.optString("currency", ""), job.optString("description", ""), "sale");
					singlePayment.custom(job.optString("custom", ""));
					
					Intent intent = new Intent(this, PaymentActivity.class);
					intent.putExtra("com.paypal.android.sdk.paypalConfiguration", payPalConfig);
					intent.putExtra("com.paypal.android.sdk.payment", singlePayment);
					// Request code 1 is the one onActivityResult checks for.
					startActivityForResult(intent, 1);
				} catch (Exception e) {
					notifyPayResult(2, getString(ResourceIds.Strings.payFailed), -1);
				}
			} else {
				notifyPayResult(2, resp.getMessage(), -1);
			}
			break;
		}
		case msgVerifyOrder: {
			// Trace: the first failure sets the count to 1 and retries, the second sets it to 2
			// and retries, and the third sets it to 3 and stops. That gives three verify calls in
			// total, 2 s apart.
			verifyRetryCount++;

			if (msg.obj != null && msg.obj instanceof VerifyOrderTask.Response) {
				VerifyOrderTask.Response resp = (VerifyOrderTask.Response) msg.obj;
				if (resp != null && resp.isSuccess()) {
					// On success, the coin query starts on the background thread, which shows the
					// progress dialog again.
					sendEmptyBackgroundMessage(msgQueryCoins);
					dismissProgress();
					break;
				}
			}

			if (verifyRetryCount < 3) {
				sendEmptyBackgroundMessageDelayed(msgConfirmPay, 2000);
				break;
			}

			verifyRetryCount = 0;
			dismissProgress();
			// After the final failure, the order and confirmation are saved as pending with pay
			// type 6, so they can be checked later.
			PendingOrderHelper.saveOrder(AccountManager.getUid(), AccountManager.getUserName(), 6, orderNo,
					confirmData, 0);
			notifyPayResult(2, "支付失败.", -1);
			break;
		}
		case msgCoinsUpdated: {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			// Reaching this point means verification already passed, so every branch reports
			// success (1). Only the coin count can be unknown, in which case it is -1.
			if (msg.obj != null && msg.obj instanceof QueryCoinTask.Response) {
				QueryCoinTask.Response resp = (QueryCoinTask.Response) msg.obj;
				if (resp.isSuccess()) {
					int coinNum = resp.getCoinNum();
					notifyPayResult(1, getString(ResourceIds.Strings.paySuccess), coinNum);
				} else {
					notifyPayResult(1, getString(ResourceIds.Strings.paySuccessCoinUnknown) + "(unknow)", -1);
				}
			} else {
				notifyPayResult(1, getString(ResourceIds.Strings.paySuccessCoinUnknown) + "(network_error)", -1);
			}
			break;
		}
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);

		if (isFinishing()) {
			finish();
			return;
		}

		// isDestroyed() 仅在 API 17 及以上可用
		if (DeviceUtil.getSdkVersion() >= 17 && isDestroyed()) {
			finish();
			return;
		}

		switch (msg.what) {
		case msgStartPay: {
			sendEmptyUiMessage(msgShowProgress);

			PaypalOrderTask.Response response;
			String userName = AccountManager.getUserName();
			long appid = SdkContext.getAppId();
			int target = payTarget;
			// The amount is sent in hundredths of the input unit; for example, money 6 becomes
			// 600.
			int payAmount = money * 100;
			outOrderId = "";
			int serverid = 0;
			String role = "";
			String ext1 = "";
			String ext2 = "";
			// Target 1 takes the order id and server, role and extra fields from the SDK's
			// PayInfo. If PayInfo is null, the order id stays empty. Any other target gets a
			// random UUID as its order id.
			if (target == 1) {
				PayInfo pi = SdkContext.getPayInfo();
				if (pi != null) {
					outOrderId = pi.getOutOrderId();
					serverid = pi.getServerId();
					role = pi.getRole();
					ext1 = pi.getExt1();
					ext2 = pi.getExt2();
				}
			} else {
				outOrderId = UUID.randomUUID().toString();
			}
			PaypalOrderTask task = new PaypalOrderTask();
			response = task.request(userName, appid, target, payAmount, outOrderId,
					serverid, role, ext1, ext2);

			Message m = obtainUiMessage();
			m.what = msgCreateOrder;
			m.obj = response;
			m.sendToTarget();
			break;
		}
		case msgConfirmPay: {
			sendEmptyUiMessage(msgShowProgress);

			// Only the first call carries the confirmation string; retries are sent as empty
			// messages and reuse the stored confirmData.
			if (msg.obj != null && msg.obj instanceof String) {
				confirmData = EncodeUtil.encode((String) msg.obj);
			}

			VerifyOrderTask.Response response;
			String userName = AccountManager.getUserName();
			VerifyOrderTask task = new VerifyOrderTask();
			// Pay type 6 matches the value used for the pending order and for recordPayType.
			response = task.request(userName, 6, orderNo, confirmData);

			Message m = obtainUiMessage();
			m.what = msgVerifyOrder;
			m.obj = response;
			m.sendToTarget();
			break;
		}
		case msgQueryCoins: {
			sendEmptyUiMessage(msgShowProgress);

			QueryCoinTask.Response response;
			String userName = AccountManager.getUserName();
			String password = AccountManager.getPassword(); 
			QueryCoinTask rct = new QueryCoinTask();
			response = rct.request(userName, password);

			Message m = obtainUiMessage();
			m.what = msgCoinsUpdated;
			m.obj = response;
			m.sendToTarget();
			break;
		}
		default:
			break;
		}
	}

	private void dismissProgress() {
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Result codes: 1 means success, 2 failure and 3 cancel. Success records the order id, while
	 * failure and cancel post PayPal events. An empty message becomes "unknown msg" before
	 * delivery.
	 */
	private void notifyPayResult(int resultCode, String msg, int coinNum) {
		if (resultCode == 1) {
			PayRecorder.getInstance().recordOrder(outOrderId);
		}

		if (resultCode == 2)
			EventDispatcher.post(new PaypalPayFailedEvent());
		else if (resultCode == 3)
			EventDispatcher.post(new PaypalPayCanceledEvent());

		if (TextUtils.isEmpty(msg))
			msg = "unknown msg";

		if (resultMode == 2) {
			handleResultCode(resultCode, msg, coinNum);
		} else {
			returnResultToCaller(resultCode, msg, coinNum);
		}
	}

	private void handleResultCode(int resultCode, String msg, int coinNum) {
		switch (resultCode) {
		case 1:
			int addCoinNum = 0;
			// A coinNum of -1 means the balance is unknown, so addCoinNum stays 0. Example: an old
			// balance of 100 and a new one of 160 give addCoinNum 60, and 160 is stored.
			if (coinNum != -1) {
				int oldCoinNum = AccountManager.getCoinNum();
				addCoinNum = coinNum - oldCoinNum;
				AccountManager.getInstance().setCoinNum(coinNum);
			}
			int coinPresent = PayUtil.getCoinPresent(6, money);
			// Target 1 reports success through callback 3 with the order id. Other targets show a
			// toast, broadcast the user-info change and finish here.
			if(payTarget == 1){
				Bundle bundle = new Bundle();
				bundle.putString("extra_out_order_id", outOrderId);
				CallbackDispatcher.dispatch(3, bundle);
			}else{
				if (coinPresent > 0) {
					Spanned title1 = Html.fromHtml(getString(ResourceIds.Strings.chargeSuccess));
					Spanned title2 = Html.fromHtml(getString(
							ResourceIds.Strings.chargeSuccessWithPresent,
							coinPresent, addCoinNum));
					ToastHelper.showTitledMessage(title1, title2);
				} else {
					ToastHelper.showMessage(getString(ResourceIds.Strings.chargeSuccess));
				}
				activity.sendBroadcast(new Intent(
						"com.zenlanor.sdk.action_user_info_change"));
				activity.finish();
			}
			PayRecorder.getInstance().recordPayType(6);
			break;

		case 2:
			Bundle bundle = new Bundle();
			bundle.putString("extra_error_message", msg);
			CallbackDispatcher.dispatch(4, bundle);
			break;

		case fallbackCode:
			CallbackDispatcher.dispatch(5, null);
			break;

		default:
			break;
		}

		// Runs for every result code, including the success branch that has already called finish.
		finish();
	}

	/**
	 * Packs the result code, message, order id, target, money and coin count into the activity
	 * result; setResult always uses RESULT_OK, so callers must read pay_result.
	 */
	private void returnResultToCaller(int resultCode, String msg, int coinNum) {
		Intent intent = new Intent();
		intent.putExtra("pay_result", resultCode);
		intent.putExtra("pay_msg", msg);
		intent.putExtra("pay_outorderid", outOrderId);
		intent.putExtra("pay_target", payTarget);
		intent.putExtra("pay_money", money);
		intent.putExtra("pay_coin_num", coinNum);

		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A confirmation on RESULT_OK starts verification. A null confirmation reports nothing and
		// leaves the activity open.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				PaymentConfirmation confirm = data
						.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
				if (confirm != null) {
					Message msg = new Message();
					msg.what = msgConfirmPay;
					msg.obj = confirm.toJSONObject().toString();
					sendBackgroundMessage(msg);
				}
			} else if (resultCode == Activity.RESULT_CANCELED) {
				notifyPayResult(3, getString(ResourceIds.Strings.payCanceled), -1);
			} else if (resultCode == 2) {
				notifyPayResult(2, getString(ResourceIds.Strings.payFailed), -1);
			}
		}
	}
	
	@Override
	public void finish() {
		// Every exit path, including the early one in onCreate, passes through this method, so
		// isPaying is always reset here.
		isPaying = false;
		LogUtil.log("cysdk", "paypal finish");
		super.finish();
	}
}
