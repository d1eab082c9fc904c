/*
 * Alipay variant of the normal recharge page. getInstance stores the amount, the target and a
 * fixed pay type in the arguments for BaseNormalRechargeFragment, and onPay is this class's
 * payment step. onPay launches AliPayActivity for a result unless the static
 * AliPayActivity.sIsPaying flag is already set. onActivityResult reads the outcome extras to
 * update the user's coin count, show a dialog or a toast, and remember the last pay tab.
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
import com.zenlanor.pay.alipay.AliPayActivity;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.dialog.PaySuccessDialog;
import com.zenlanor.sdk.persistence.SDKPreferences;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.sdk.utils.ToastUtil;
import com.zenlanor.user.UserManager;

/** 支付宝充值购买Fragment */
public class RechargeByAliPayFragment extends BaseNormalRechargeFragment {
    /**
     * Request code matched in onActivityResult; results for any other code are ignored.
     */
    private final int REQUEST_CODE_ALI_PAY = 0x10;

    public static RechargeByAliPayFragment getInstance(int inputMoney, int target) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_input_money", inputMoney);
        bundle.putInt("key_pay_target", target);
        bundle.putInt("key_pay_type", 2);

        RechargeByAliPayFragment fragment = new RechargeByAliPayFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        int layoutId = Rx.layout.cy_fragment_recharge_by_coin_port;
        // When getSDKOrientation returns 0 the _land layout replaces the default _port one.
        if (SDKControler.getSDKOrientation() == 0) {
            layoutId = Rx.layout.cy_fragment_recharge_by_coin_land;
        }
        return layoutId;
    }

    @Override
    protected void onPay(int inputMoney, int target, int payType) {
        // The static flag is set before the activity starts, so a second tap while it is still
        // true only shows a toast instead of launching another payment.
        if (AliPayActivity.sIsPaying) {
            ToastUtil.showMsg("正在支付，请稍候~");
        } else {
            AliPayActivity.sIsPaying = true;
            Intent intent = new Intent(mActivity, AliPayActivity.class);
            intent.putExtra("key_pay_target", target);
            intent.putExtra("key_input_money", inputMoney);
            startActivityForResult(intent, REQUEST_CODE_ALI_PAY);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null data is handled; any other result does nothing here.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_ALI_PAY:
                    // pay_result defaults to -1 when absent, which matches no case and so shows
                    // nothing.
                    int payResultCode = data.getExtras().getInt("pay_result", -1);
                    String retMsg = data.getExtras().getString("pay_msg");
                    String outOrderId = data.getExtras().getString("pay_outorderid");
                    int payTarget = data.getExtras().getInt("pay_target");
                    int addRmb = data.getExtras().getInt("pay_money");
                    int currentCoinNumber = data.getExtras().getInt("pay_coin_num");
                    switch (payResultCode) {
                        case 1: // 支付完成
                            int addCoinNumber = 0;
                            // A coin count of -1 leaves addCoinNumber at 0 and the stored count
                            // unchanged. Otherwise the gain is the new total minus the old one,
                            // for example 150 - 100 = 50, and the new total is written to the
                            // current user.
                            if (currentCoinNumber != -1) {
                                int originCoinNumber = UserManager.getCoinNum();
                                addCoinNumber = currentCoinNumber - originCoinNumber;
                                UserManager.getCurrentUser().setCoinNum(currentCoinNumber);
                            }

                            // Bonus coins are computed by ExchangeManager from the paid amount
                            // addRmb; here they only affect what is shown, not the stored coin
                            // count.
                            int giveBackCoinNum = ExchangeManager.countCoinPresent(2, addRmb);

                            // Target 1 keeps the activity open behind a PaySuccessDialog. Any
                            // other target shows a toast, broadcasts the user info change and
                            // finishes the activity.
                            if (payTarget == 1) {
                                PaySuccessDialog paySuccessDialog = new PaySuccessDialog(mActivity);
                                paySuccessDialog.setGiveBackCoinNum(giveBackCoinNum);
                                paySuccessDialog.setOutOrderId(outOrderId);
                                paySuccessDialog.show();
                            } else {
                                if (giveBackCoinNum > 0) {
                                    Spanned tiptext = Html.fromHtml("充值成功！");
                                    // With a bonus, the toast shows both the bonus and
                                    // addCoinNumber in red. That total reads 0 when the coin count
                                    // came back as -1.
                                    Spanned avaltext = Html.fromHtml("返利<font color='#ff0000'>"
                                            + giveBackCoinNum + "c币</font>，共到账<font color='#ff0000'>"
                                            + addCoinNumber + "c币</font>");
                                    ToastUtil.showMsg(tiptext, avaltext);
                                } else {
                                    ToastUtil.showMsg("充值成功！");
                                }
                                // 通知个人资料更新
                                mActivity.sendBroadcast(new Intent("com.zenlanor.sdk.action_user_info_change"));
                                mActivity.finish();
                            }
                            // Runs for every target after a completed payment.
                            SDKPreferences.getInstance().setLastPayTabIndex(1);
                            break;
                        // Results 2 and 3 behave the same: they show retMsg when it is non-empty
                        // and otherwise stay silent.
                        case 2:
                            if (!TextUtils.isEmpty(retMsg)) {
                                // 支付失败提示语
                                ToastUtil.showMsg(retMsg);
                            }
                            break;
                        case 3:
                            if (!TextUtils.isEmpty(retMsg)) {
                                // 支付失败提示语
                                ToastUtil.showMsg(retMsg);
                            }
                            break;
                    }
                    break;
            }
        }
    }

    @Override
    protected void setSubmitBtnText(Button submitButton) {
        submitButton.setText("使用支付宝支付");
    }
}
