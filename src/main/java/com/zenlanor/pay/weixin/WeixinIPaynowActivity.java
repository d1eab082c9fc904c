/*
 * Runs one WeChat payment through the iPaynow plugin. A background message creates the server
 * order, the UI thread hands the returned pay request to the plugin, and the plugin reports back
 * through onIpaynowTransResult. A successful transaction triggers a background coin-balance query,
 * and every outcome ends in notifyPayResult, which sets an Intent result and finishes. UI and
 * background handlers pass each step's response along as Message objects.
 */
package com.zenlanor.pay.weixin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.zenlanor.account.AccountManager;
import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.sdk.base.BaseSDKWorkerFragmentActivity;
import com.zenlanor.sdk.bean.PayInfo;
import com.zenlanor.sdk.core.SdkContext;
import com.zenlanor.sdk.event.EventDispatcher;
import com.zenlanor.sdk.event.WeixinPayCanceledEvent;
import com.zenlanor.sdk.event.WeixinPayFailedEvent;
import com.zenlanor.sdk.record.PayRecorder;
import com.zenlanor.sdk.task.QueryCoinTask;
import com.zenlanor.sdk.task.WeixinOrderTask;
import com.zenlanor.sdk.util.DeviceUtil;
import com.zenlanor.sdk.util.ResourceIds;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;

import java.util.UUID;

public class WeixinIPaynowActivity extends BaseSDKWorkerFragmentActivity implements ReceivePayResult {

	/**
	 * Shared across instances and cleared in finish(), which every exit path calls.
	 */
	public static boolean isPaying = false;
	
	private ProgressDialog progressDialog;
	private int payTarget, money;
	private Activity activity;
	private String outOrderId; // 外部订单号

	/**
	 * Background message codes; the UI codes below start at 32, so the two switches never collide.
	 */
	private final int msgStartPay = 16;
	private final int msgQueryCoins = 17;
	
	private final int msgShowProgress = 32;
	private final int msgPayResult = 33;
	private final int msgCoinsUpdated = 34;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The plugin is initialised before the extras are checked, so onDestroy's plugin cleanup
        // always has an initialised instance.
        WechatPayPlugin.getInstance().init(this); 
        
		activity = this;
		payTarget = getIntent().getIntExtra("key_pay_target", -1);
		money = getIntent().getIntExtra("key_input_money", -1);

		// A missing extra (-1) ends the activity with result code 2 before any order is created.
		if (payTarget == -1 || money == -1) {
			notifyPayResult(2, "payTarget or money is wrong.", -1);
			return;
		}

		getWindow().setBackgroundDrawableResource(android.R.color.transparent);

		if (DeviceUtil.getSdkVersion() >= 11) {
			setFinishOnTouchOutside(false);
		}
		
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(ResourceIds.Strings.loading));
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		
		// Order creation runs on the background thread after a 300 ms delay.
		sendEmptyBackgroundMessageDelayed(msgStartPay, 300);
	}

	@Override
	protected void onDestroy() {
		// Plugin cleanup is wrapped in a try/catch so an exception there cannot escape onDestroy.
		super.onDestroy();
		try {
			WechatPayPlugin.getInstance().onActivityDestroy();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);

		// Messages that arrive while finishing are dropped; calling finish() still resets isPaying
		// and dismisses the dialog.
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
			try {
				if (progressDialog != null && !progressDialog.isShowing()) {
					progressDialog.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		// Despite its name, this message carries the create-order response, not a payment result.
		case msgPayResult: {
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			if (msg.obj == null || !(msg.obj instanceof WeixinOrderTask.Response)) {
				notifyPayResult(2, getString(ResourceIds.Strings.payFailed), -1);
				return;
			}

			WeixinOrderTask.Response resp = (WeixinOrderTask.Response) msg.obj;
			if (resp.isSuccess()) {
				resp.getOrderNo();
				String upPayReqString = resp.getPayRequest();
				// The receiver is registered before pay() so the plugin can deliver its result to
				// onIpaynowTransResult.
				WechatPayPlugin.getInstance().setCallResultReceiver(this)
				   .pay(upPayReqString);
				
			} else {
				notifyPayResult(2, resp.getMessage(), -1);
			}
			break;
		}
		case msgCoinsUpdated: {
			try {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Reached only after the plugin reported success, so every branch reports result 1; an
			// unknown balance is sent as -1.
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

			WeixinOrderTask.Response response;
			int weiXinPayType = 5;
			String userName = AccountManager.getUserName();
			long appid = SdkContext.getAppId();
			int target = payTarget;
			// The amount is converted to hundredths; for example, money 10 is sent as 1000.
			int payAmount = money * 100;
			outOrderId = "";
			int serverid = 0;
			String role = "";
			String ext1 = "";
			String ext2 = "";
			// Target 1 takes the order id and details from PayInfo, and the id stays empty if
			// PayInfo is null. Other targets use a random UUID.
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
			WeixinOrderTask task = new WeixinOrderTask();
			response = task.request(weiXinPayType, userName, appid, target, payAmount, outOrderId,
					serverid, role, ext1, ext2);

			Message m = obtainUiMessage();
			m.what = msgPayResult;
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

	/**
	 * Result codes: 1 means success and records the order id, 2 means failure and 3 means cancel,
	 * with failure and cancel posting WeChat events. The activity result is always RESULT_OK, and
	 * the outcome is carried in pay_result.
	 */
	private void notifyPayResult(int resultCode, String msg, int coinNum) {
		if (resultCode == 1) {
			PayRecorder.getInstance().recordOrder(outOrderId);
		}

		if (resultCode == 2)
			EventDispatcher.post(new WeixinPayFailedEvent());
		else if (resultCode == 3)
			EventDispatcher.post(new WeixinPayCanceledEvent());

		if (TextUtils.isEmpty(msg))
			msg = "unknown msg";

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
	public void onIpaynowTransResult(ResponseParams resp) { 
		 
		// A null response from the plugin is treated as a failure.
		if(resp == null){
			notifyPayResult(2, getString(ResourceIds.Strings.payNoResponse), -1);
			return;
		}
		
		String respCode = resp.respCode; 
		String errorCode = resp.errorCode; 
		String respMsg = resp.respMsg;  
		if ("00".equals(respCode)) {//交易成功
			sendEmptyBackgroundMessage(msgQueryCoins);
		} else if ("02".equals(respCode)) {// 交易取消
			notifyPayResult(3, getString(ResourceIds.Strings.payCanceled), -1);
		} else {// 交易失败

			// Failure text depends on the code: "01" includes the error code and message, "03"
			// includes only the message, and any other code uses the generic failure string.
			StringBuilder temp = new StringBuilder();
			if ("01".equals(respCode)) {
				temp.append(getString(ResourceIds.Strings.payFailedTitle))
						.append("\n")
						.append(getString(ResourceIds.Strings.errorCodeLabel))
						.append(errorCode)
						.append(getString(ResourceIds.Strings.errorMessageLabel)
								+ respMsg);

			} else if ("03".equals(respCode)) { 
				temp.append(getString(ResourceIds.Strings.payErrorTitle)).append("\n")
						.append(getString(ResourceIds.Strings.errorMessageLabel)+ respMsg);
			} else { // 其他错误
				temp.append(getString(ResourceIds.Strings.payFailed));
			}
 
			notifyPayResult(2, temp.toString(), -1); 
		}   
	 }

	@Override
	public void finish() {
		isPaying = false;
		LogUtil.log("cysdk", "weixinipaynow finish");
		
		// The dialog is dismissed before super.finish so none stays showing once the activity is
		// finishing.
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		super.finish();
	}
	
}
