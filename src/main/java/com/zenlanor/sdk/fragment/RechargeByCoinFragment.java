/*
 * Pays a recharge amount out of the user's coin balance in two steps: onPay runs on the submit
 * tap, and the server request runs in handleBackgroundMessage. onPay checks the cached balance and
 * then posts a background message that carries the amount and the target. The background handler
 * builds the order fields, calls CoinPayTask and posts a success or failure message to the UI
 * handler. The UI handler runs the progress dialog, records the order, updates the cached balance
 * and broadcasts the change. mOutOrderId is written before the request and read again on success,
 * and mIsPaying blocks new payments until the background step ends.
 */
package com.zenlanor.sdk.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.Button;

import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.dialog.CoinNumNotEnoughDialog;
import com.zenlanor.sdk.dialog.PaySuccessDialog;
import com.zenlanor.sdk.persistence.SDKPreferences;
import com.zenlanor.sdk.protocol.CoinPayTask;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.sdk.utils.ToastUtil;
import com.zenlanor.user.UserManager;

import java.util.UUID;

public class RechargeByCoinFragment extends BaseNormalRechargeFragment {

	/**
	 * The background handler handles the first code and the UI handler handles the other three, so
	 * each code has to go through the matching obtain method.
	 */
	private static final int MSG_BACK_COIN_PAY = 16;
	private static final int MSG_UI_LOADING = 32;
	private static final int MSG_UI_COIN_PAY_SUCCESS = 33;
	private static final int MSG_UI_COIN_PAY_FAILED = 34;

	private ProgressDialog mProgressDialog;
	/**
	 * Holds the order id of the latest request; a new payment overwrites it before the success
	 * message for an earlier one is handled.
	 */
	private String mOutOrderId;
	/**
	 * Set in onPay before the message is sent and cleared only after the result has been posted.
	 */
	private boolean mIsPaying;// 防连击

	/**
	 * Uses the same argument keys as the other recharge fragments, with the pay type fixed at
	 * 99999.
	 */
	public static RechargeByCoinFragment getInstance(int inputMoney, int payTarget) {
		Bundle args = new Bundle();
		args.putInt("key_input_money", inputMoney);
		args.putInt("key_pay_target", payTarget);
		args.putInt("key_pay_type", 99999);
		RechargeByCoinFragment fragment = new RechargeByCoinFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Not cancelable, so a back press cannot hide it mid-request; only the success or failure
		// message dismisses it.
		mProgressDialog = new ProgressDialog(mActivity);
		mProgressDialog.setMessage("正在充值，请稍候...");
		mProgressDialog.setCancelable(false);
	}

	@Override
	protected int getLayoutResId() {
		// Portrait is the default; orientation value 0 switches to the landscape layout.
		int layoutId = Rx.layout.cy_fragment_recharge_by_coin_port;
		if (SDKControler.getSDKOrientation() == 0) {
			layoutId = Rx.layout.cy_fragment_recharge_by_coin_land;
		}
		return layoutId;
	}

	@Override
	protected void onPay(int inputMoney, int payTarget, int payType) {
		// Checked against the cached count before any request: a balance of 50 against an amount
		// of 60 shows the dialog and sends nothing, while 60 against 60 goes ahead.
		int myCoinNum = UserManager.getCoinNum();
		if (myCoinNum < inputMoney) {
			CoinNumNotEnoughDialog dialog = new CoinNumNotEnoughDialog(mActivity);
			dialog.show();
		} else {
			// A tap made while a request is in flight is dropped with no message.
			if (!mIsPaying) {
				mIsPaying = true;
				Message msg = obtainBackgroundMessage();
				msg.what = MSG_BACK_COIN_PAY;
				// The amount and the target reach the background handler through arg1 and arg2.
				msg.arg1 = inputMoney;
				msg.arg2 = payTarget;
				msg.sendToTarget();
			}
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
			case MSG_BACK_COIN_PAY:
				// Posted to the UI handler so the dialog is shown there and not from this handler.
				sendEmptyUiMessage(MSG_UI_LOADING);
				String userName = UserManager.getUserName();
				String password = UserManager.getPasswrod();
				long appId = SDKControler.getAppId();
				int coinNum = msg.arg1;
				int payTarget = msg.arg2;
				// These defaults are sent when the target is not 1 or when PayInfo is null, so in
				// that null case the order id stays empty and is recorded as such.
				mOutOrderId = "";
				int serverId = 0;
				String gameRole = "";
				String ext1 = "";
				String ext2 = "";
				if (payTarget == 1) {
					PayInfo payInfo = SDKControler.getPayInfo();
					if (payInfo != null) {
						mOutOrderId = payInfo.getOrderId();
						serverId = payInfo.getServerId();
						gameRole = payInfo.getGameRole();
						ext1 = payInfo.getExt1();
						ext2 = payInfo.getExt2();
					}
				} else {
					// Any other target gets a new random UUID, so each of these recharges has its
					// own order id.
					mOutOrderId = UUID.randomUUID().toString();
				}
				CoinPayTask task = new CoinPayTask();
				// The request runs inline, so this handler is busy until it returns.
				CoinPayTask.CoinPayHttpResponse response = task.request(userName, password, appId, payTarget, coinNum,
						mOutOrderId, serverId, gameRole, ext1, ext2);
				Message uiMessage = obtainUiMessage();
				// A null response counts as a failure, the same as an unsuccessful one.
				if (response != null && response.isSuccess()) {
					uiMessage.what = MSG_UI_COIN_PAY_SUCCESS;
					// Carries the server's new balance; the UI handler treats -1 as no balance to
					// apply.
					uiMessage.arg1 = response.getCoinNum();
				} else {
					uiMessage.what = MSG_UI_COIN_PAY_FAILED;
				}
				uiMessage.sendToTarget();
				// Cleared after both outcomes, so the next tap is accepted only once this request
				// has finished.
				mIsPaying = false;
				break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
			case MSG_UI_LOADING:
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
				break;
			case MSG_UI_COIN_PAY_SUCCESS:
				SDKPreferences.getInstance().addPayRecord(mOutOrderId);// 充值成功后，保存本地订单记录
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				int myCoin = msg.arg1;
				// With -1 the cached balance stays as it was and no change broadcast is sent.
				if (myCoin != -1) {
					UserManager.getCurrentUser().setCoinNum(myCoin);
					mActivity.sendBroadcast(new Intent("com.zenlanor.sdk.action_user_info_change"));
				}
				// Reads the fragment's mPayTarget field rather than the target carried in the
				// message.
				if (mPayTarget == 1) {
					PaySuccessDialog dialog = new PaySuccessDialog(mActivity);
					dialog.setOutOrderId(mOutOrderId);
					dialog.show();
				}
				// Coin payment stores tab index 0.
				SDKPreferences.getInstance().setLastPayTabIndex(0);
				break;
			case MSG_UI_COIN_PAY_FAILED:
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// A failure gives one fixed toast, with no detail taken from the response.
				ToastUtil.showMsg("支付失败");
				break;
		}
	}

	@Override
	protected void setSubmitBtnText(Button button) {
		button.setText("使用c币支付");
	}

}
