/*
 * Pays through UnionPayActivity in one of two modes, a debit-card channel or a credit-card
 * channel, and handles the result it returns. mSubType picks the button text and the tab index
 * saved after success, and getInstance sets it on the instance, outside the arguments bundle.
 * onPay refuses a second launch while the static UnionPayActivity.sIsPaying flag is set, and
 * otherwise sets the flag and starts the activity with the target and the amount. onActivityResult
 * reads the result extras. On success it updates the cached coins, works out bonus coins locally
 * and then either shows the success dialog or shows a toast, broadcasts and closes the host
 * activity.
 */
package com.zenlanor.sdk.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.Button;

import com.zenlanor.pay.ExchangeManager;
import com.zenlanor.pay.union.UnionPayActivity;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.dialog.PaySuccessDialog;
import com.zenlanor.sdk.persistence.SDKPreferences;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.sdk.utils.ToastUtil;
import com.zenlanor.user.UserManager;

public class RechargeByUnionFragment extends BaseNormalRechargeFragment {

	public static final int TYPE_UNION = 1;
	public static final int TYPE_CREDIT = 2;
	/** 区分银联通道和信用卡通道 */
	private int mSubType;
	/**
	 * onActivityResult matches on this code.
	 */
	private final int REQUEST_CODE_UNION_PAY = 0x10;

	public static RechargeByUnionFragment getInstance(int inputMoney, int payTarget, int subType) {
		Bundle args = new Bundle();
		args.putInt("key_input_money", inputMoney);
		args.putInt("key_pay_target", payTarget);
		args.putInt("key_pay_type", 1);
		RechargeByUnionFragment fragment = new RechargeByUnionFragment();
		fragment.mSubType = subType;
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutResId() {
		// Reuses the coin recharge layouts for both orientations.
		int layoutId = Rx.layout.cy_fragment_recharge_by_coin_port;
		if (SDKControler.getSDKOrientation() == 0) {
			layoutId = Rx.layout.cy_fragment_recharge_by_coin_land;
		}
		return layoutId;
	}

	@Override
	protected void onPay(int inputMoney, int payTarget, int payType) {
		// The static flag is set here before launch; nothing in this class clears it.
		if (UnionPayActivity.sIsPaying) {
			ToastUtil.showMsg("正在支付，请稍候~");
		} else {
			UnionPayActivity.sIsPaying = true;
			Intent unionPayIntent = new Intent(mActivity, UnionPayActivity.class);
			unionPayIntent.putExtra("key_pay_target", payTarget);
			unionPayIntent.putExtra("key_input_money", inputMoney);
			startActivityForResult(unionPayIntent, REQUEST_CODE_UNION_PAY);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or null data returns with no message to the user.
		if (resultCode != Activity.RESULT_OK || data == null)
			return;
		switch (requestCode) {
			case REQUEST_CODE_UNION_PAY:
				// If pay_result is missing it becomes -1, which matches no case, so nothing
				// happens.
				int result = data.getExtras().getInt("pay_result", -1);
				String msg = data.getExtras().getString("pay_msg");
				String outOrderId = data.getExtras().getString("pay_outorderid");
				int payTarget = data.getExtras().getInt("pay_target");
				int money = data.getExtras().getInt("pay_money");
				int myCoin = data.getExtras().getInt("pay_coin_num");
				switch (result) {
					case 1:
						int addCoinNum = 0;
						if (myCoin != -1) {
							int oldCoin = UserManager.getCoinNum();
							// The amount credited is the server balance minus the cached one: a
							// cached 100 and a returned 160 give 60. If pay_coin_num is -1,
							// addCoinNum stays 0 and the cache is left alone.
							addCoinNum = myCoin - oldCoin;
							UserManager.getCurrentUser().setCoinNum(myCoin);
						}
						// The bonus is computed here from type 1 and the paid money, not read from
						// the result extras.
						int giveBackCoinNum = ExchangeManager.countCoinPresent(1, money);
						// Target 1 shows the dialog and leaves the activity open; any other target
						// shows a toast, broadcasts and finishes the host.
						if (payTarget == 1) {
							PaySuccessDialog dialog = new PaySuccessDialog(mActivity);
							dialog.setGiveBackCoinNum(giveBackCoinNum);
							dialog.setOutOrderId(outOrderId);
							dialog.show();
						} else {
							// With a bonus of 10 and addCoinNum of 60, the toast reads
							// 返利10c币，共到账60c币.
							if (giveBackCoinNum > 0) {
								Spanned title = Html.fromHtml("充值成功！");
								Spanned content = Html.fromHtml("返利<font color='#ff0000'>" + giveBackCoinNum
										+ "c币</font>，共到账<font color='#ff0000'>" + addCoinNum + "c币</font>");
								ToastUtil.showMsg(title, content);
							} else {
								ToastUtil.showMsg("充值成功！");
							}
							mActivity.sendBroadcast(new Intent("com.zenlanor.sdk.action_user_info_change"));
							mActivity.finish();
						}
						// Any subtype other than TYPE_UNION, TYPE_CREDIT included, stores index 3.
						if (mSubType == TYPE_UNION) {
							SDKPreferences.getInstance().setLastPayTabIndex(2);
						} else {
							SDKPreferences.getInstance().setLastPayTabIndex(3);
						}
						break;
					case 2:
						// Results 2 and 3 are handled the same way: pay_msg is shown only if it is
						// non-empty.
						if (!TextUtils.isEmpty(msg)) {
							ToastUtil.showMsg(msg);
						}
						break;
					case 3:
						if (!TextUtils.isEmpty(msg)) {
							ToastUtil.showMsg(msg);
						}
						break;
				}
				break;
		}
	}

	@Override
	protected void setSubmitBtnText(Button button) {
		if (mSubType == TYPE_UNION) {
			button.setText("使用储蓄卡支付");
		} else {
			button.setText("使用信用卡支付");
		}
	}

}
