/*
 * Pays through WeixinPayActivity once the WeChat app (package com.tencent.mm) is found to be
 * installed. getInstance chooses the pay type through ExchangeManager when the fragment is created
 * and stores it with the amount and the target. onPay refuses while the static
 * WeixinPayActivity.sIsPaying flag is set, and otherwise sets it and starts the activity with
 * target, amount and type. onActivityResult follows the same success path as the UnionPay screen,
 * but works out the bonus from a pay type chosen again at result time and always saves tab index
 * 5.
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
import com.zenlanor.pay.weixin.WeixinPayActivity;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.dialog.PaySuccessDialog;
import com.zenlanor.sdk.persistence.SDKPreferences;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.sdk.utils.ToastUtil;
import com.zenlanor.user.UserManager;

public class RechargeByWeiXinFragment extends BaseNormalRechargeFragment {

	/**
	 * Has the same value as the UnionPay request code; each fragment checks only the results sent
	 * back to it.
	 */
	private final int REQUEST_CODE_WEIXIN_PAY = 0x10;

	public static RechargeByWeiXinFragment getInstance(int inputMoney, int payTarget) {
		Bundle args = new Bundle();
		args.putInt("key_input_money", inputMoney);
		args.putInt("key_pay_target", payTarget);
		// Chosen once at creation and stored under key_pay_type.
		int payType = ExchangeManager.chooseWeiXinPayType();
		args.putInt("key_pay_type", payType);
		RechargeByWeiXinFragment fragment = new RechargeByWeiXinFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutResId() {
		int layoutId = Rx.layout.cy_fragment_recharge_by_coin_port;
		if (SDKControler.getSDKOrientation() == 0) {
			layoutId = Rx.layout.cy_fragment_recharge_by_coin_land;
		}
		return layoutId;
	}

	@Override
	protected void onPay(int inputMoney, int payTarget, int payType) {
		// The install check comes first, so a missing app never sets sIsPaying.
		if (!AppUtil.checkAppExistSimple(mActivity, "com.tencent.mm")) {
			ToastUtil.showMsg("手机没有安装微信，请先安装微信.");
		} else {
			// The static flag is set before launch and nothing in this class clears it.
			if (WeixinPayActivity.sIsPaying) {
				ToastUtil.showMsg("正在支付，请稍候~");
			} else {
				WeixinPayActivity.sIsPaying = true;
				Intent intent = new Intent(mActivity, WeixinPayActivity.class);
				intent.putExtra("key_pay_target", payTarget);
				intent.putExtra("key_input_money", inputMoney);
				intent.putExtra("key_pay_type", payType);
				startActivityForResult(intent, REQUEST_CODE_WEIXIN_PAY);
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result or null data returns silently.
		if (resultCode != Activity.RESULT_OK || data == null)
			return;
		switch (requestCode) {
			case REQUEST_CODE_WEIXIN_PAY:
				// A missing pay_result becomes -1, which no case handles.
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
							// A cached 100 and a returned 160 give 60 credited; -1 leaves it at 0
							// and skips the cache update.
							addCoinNum = myCoin - oldCoin;
							UserManager.getCurrentUser().setCoinNum(myCoin);
						}
						// The pay type is chosen again here rather than read from the arguments
						// stored at creation.
						int weixinType = ExchangeManager.chooseWeiXinPayType();
						int giveBackCoinNum = ExchangeManager.countCoinPresent(weixinType, money);
						// Target 1 shows the dialog; other targets show a toast, broadcast and
						// finish the host activity.
						if (payTarget == 1) {
							PaySuccessDialog dialog = new PaySuccessDialog(mActivity);
							dialog.setGiveBackCoinNum(giveBackCoinNum);
							dialog.setOutOrderId(outOrderId);
							dialog.show();
						} else {
							// The two-part toast appears only when the bonus is above zero, for
							// example a bonus of 10 with 60 credited.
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
						// WeChat payment stores tab index 5.
						SDKPreferences.getInstance().setLastPayTabIndex(5);
						break;
					case 2:
						// Results 2 and 3 both show pay_msg only when it is non-empty.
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
		button.setText("使用微信支付");
	}

}
