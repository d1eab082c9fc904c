/*
 * Confirmation dialog shown after a phone-card recharge order is submitted. The user either leaves
 * at once with a deferred-result message, or asks for a refresh. A refresh starts a 180-second
 * button countdown on the UI handler and an order check on the background handler. The check
 * re-polls every 10 seconds while the countdown runs. Once the order reports success, it fetches
 * the coin balance and posts the response to the UI handler, which reports to the host
 * PhoneCardPayActivity and dismisses. mCountDownNum is shared by both handlers and decides whether
 * polling continues.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.pay.card.PhoneCardPayActivity;
import com.zenlanor.sdk.protocol.CheckPhoneCardPayTask;
import com.zenlanor.sdk.protocol.RequestCoinNumTask;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.user.UserManager;

/**
 * 话费卡充值确认页
 */
public class CheckPhoneCardRechargeDialog extends AbsDialog {
	private Button mBtnCheck;

	/**
	 * Countdown length in seconds; mCountDownNum equal to this value means no countdown is
	 * running, which both handlers test.
	 */
	private static final int COUNT_DOWNLOAD_MAX = 180;
	private int mCountDownNum = COUNT_DOWNLOAD_MAX;
	// 倒数计时
	private static final int MSG_UI_COUNT_DOWN = 0x10;
	private static final int MSG_BACK_CHECK_PHONE_CARD_RECHARGE = 0x20;
	/**
	 * Both constants equal 0x11 but do not clash, because one is only handled in handleUiMessage
	 * and the other only in handleBackgroundMessage.
	 */
	private final int MSG_UI_COIN_NUM_REQUEST_FINISH = MSG_UI_COUNT_DOWN + 1;
	private final int MSG_BACK_COIN_NUM_REQUEST = MSG_UI_COUNT_DOWN + 1;

	private PhoneCardPayActivity mPhoneCardPayActivity;

	private String mOrderId;

	private int mPayTarget;

	public CheckPhoneCardRechargeDialog(Activity context, String orderID, int payTarget) {
		super(context);
		// The cast requires the base class's mActivity to be a PhoneCardPayActivity; any other
		// activity makes construction throw ClassCastException.
		mPhoneCardPayActivity = (PhoneCardPayActivity) mActivity;

		mOrderId = orderID;

		mPayTarget = payTarget;

		// With outside taps ignored, the cancel button hidden and the back key consumed in
		// onKeyDown, the OK button and the refresh result are the only ways to leave.
		setCanceledOnTouchOutside(false);
		setCancelBtnVisible(false);
		if (mPayTarget == 2) {
			// 充值c币
			setOkBtnText("返回游戏3分钟后再用c币支付");
		} else {
			// 充值游戏
			setOkBtnText("返回游戏3分钟后再检查到账情况");
		}

		setOkButtonClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String message;
				if (mPayTarget != 2) {
					// 充值游戏
					message = "约3分钟后自动到账";
				} else {
					// 充值c币
					message = "约3分钟后自动到账c币";
				}
				// Leaves without waiting for the result, passing code 4 and -1 in place of a coin
				// count.
				mPhoneCardPayActivity.setResultAndFinish(4, message, -1);
			}
		});
		setTitle("话费卡充值提醒");
	}

	@Override
	protected View createContentView() {
		View content = getLayoutInflater().inflate(Rx.layout.cy_dialog_check_phone_card_recharge, null);
		mBtnCheck = (Button) content.findViewById(Rx.id.cy_btn_check_phone_card);
		mBtnCheck.setText("我要刷新到账结果");
		mBtnCheck.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The first tick takes the counter from 180 to 179, which disables the button and
				// schedules the next tick.
				sendEmptyUiMessage(MSG_UI_COUNT_DOWN);
				// 查询充值结果
				sendEmptyBackgroundMessage(MSG_BACK_CHECK_PHONE_CARD_RECHARGE);
			}
		});
		return content;
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case MSG_UI_COUNT_DOWN:
			mCountDownNum--;

			// Example: values 179 down to 1 keep the button disabled and show the remaining
			// seconds; the tick that reaches 0 re-enables it and resets to 180, which also stops
			// background retries.
			if (mCountDownNum > 0 && mCountDownNum < 180) {
				mBtnCheck.setEnabled(false);
				mBtnCheck.setText("正在刷新到账结果（" + mCountDownNum + "s）");
				sendEmptyUiMessageDelayed(MSG_UI_COUNT_DOWN, 1000);
			} else {
				mBtnCheck.setEnabled(true);
				mCountDownNum = 180;
				mBtnCheck.setText("我要刷新到账结果");
			}
			break;
		// 获取充值的结果，设置dialog隐藏并且返回
		case MSG_UI_COIN_NUM_REQUEST_FINISH:
			// Resetting to 180 makes a pending background check run once more without rescheduling
			// itself.
			mCountDownNum = 180;
			// A null or wrong-type response means the balance request failed, although the order
			// itself was already reported successful.
			if (msg.obj == null || !(msg.obj instanceof RequestCoinNumTask.RequestCoinResponse)) {
				mPhoneCardPayActivity.setResultAndFinish(1, "订单提交成功，但查帐失败(network_error)",
						-1);
			} else {
				RequestCoinNumTask.RequestCoinResponse rrp = (RequestCoinNumTask.RequestCoinResponse) msg.obj;
				if (rrp.isSuccess()) {
					int coinNum = rrp.getCoinNum();
					String message;
					if (mPayTarget == 2) {
						// 充值c币
						message = "已到账，可以使用c币支付了";
					} else {
						// 充值游戏
						message = "支付成功";
					}
					mPhoneCardPayActivity.setResultAndFinish(1, message, coinNum);
				} else {
					mPhoneCardPayActivity.setResultAndFinish(1, "订单提交成功，但查帐失败(unknow)", -1);
				}
			}
			dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		// 查询到帐的结果：如果充值成功，则去后台查询账户余额；否则在倒计时结束前每隔10s再查询一次
		case MSG_BACK_CHECK_PHONE_CARD_RECHARGE:
			LogUtil.d("cysdk", "check_phone_card_recharge");
			CheckPhoneCardPayTask cpcpt = new CheckPhoneCardPayTask();
			CheckPhoneCardPayTask.CheckPhoneCardPayHttpResponse response = cpcpt.request(mOrderId);
			// 如果返回结果为充值成功，则去获取账户余额
			if (response != null && response.isSuccess()) {
				sendEmptyBackgroundMessage(MSG_BACK_COIN_NUM_REQUEST);
			} else {
				// Retries only while the counter is below its maximum, so polling stops once the
				// countdown expires and resets.
				if (mCountDownNum < COUNT_DOWNLOAD_MAX) {
					// 隔一段时间后再发查询消息
					sendEmptyBackgroundMessageDelayed(MSG_BACK_CHECK_PHONE_CARD_RECHARGE, 10000);
				}
			}
			break;

		case MSG_BACK_COIN_NUM_REQUEST:
			String userName = UserManager.getUserName();
			String password = UserManager.getPasswrod();
			RequestCoinNumTask rct = new RequestCoinNumTask();
			// The response, possibly null, is forwarded unchanged; the UI handler does the null
			// and success checks.
			RequestCoinNumTask.RequestCoinResponse rcrp = rct.request(userName, password);
			Message newMsg = obtainUiMessage();
			newMsg.what = MSG_UI_COIN_NUM_REQUEST_FINISH;
			newMsg.obj = rcrp;
			newMsg.sendToTarget();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes the back key in every state, so the dialog cannot be closed that way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
