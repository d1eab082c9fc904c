/*
 * Hosts one fragment per payment method inside a single container and switches between them with a
 * radio group. createIntent stores the PayInfo on SDKControler and passes only its amount as an
 * extra, which onCreate reads and hands to every fragment. After all six fragments are added, the
 * tab index saved in preferences is mapped to a radio id and checked, which shows the matching
 * fragment through the change listener. Shortly after start a background message refreshes the
 * coin balance and announces it by broadcast, and a broadcast action can force the coin tab back
 * into view.
 */
package com.zenlanor.sdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.WindowManager.LayoutParams;
import android.widget.RadioGroup;

import android.support.v4.app.FragmentTransaction;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.base.BasePayOrRechargeActivity;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.fragment.RechargeByAliPayFragment;
import com.zenlanor.sdk.fragment.RechargeByCardFragment;
import com.zenlanor.sdk.fragment.RechargeByCoinFragment;
import com.zenlanor.sdk.fragment.RechargeByUnionFragment;
import com.zenlanor.sdk.fragment.RechargeByWeiXinFragment;
import com.zenlanor.sdk.persistence.SDKPreferences;
import com.zenlanor.sdk.protocol.RequestCoinNumTask;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.user.UserManager;

import java.util.ArrayList;

public class PayActivity extends BasePayOrRechargeActivity {

    /**
     * Background code for the coin balance refresh scheduled in initOther.
     */
    private static final int MSG_BACK_REQUEST_COIN_NUM = 0x1;

    /**
     * 创建一个Intent对象
     * 
     * @param payInfo PayInfo对象
     * @return Intent对象
     */
    public static Intent createIntent(Context context, PayInfo payInfo) {
        // The full PayInfo is kept on SDKControler, and only the amount travels in the Intent.
        SDKControler.setPayInfo(payInfo);
        Intent intent = new Intent(context, PayActivity.class);
        intent.putExtra("key_input_money", payInfo.getMoney());
        return intent;
    }

    private RadioGroup mRadioGroup;

    private RechargeByCoinFragment mRechargeByCoinFragment;
    private RechargeByAliPayFragment mRechargeByAliPayFragment;
    private RechargeByUnionFragment mRechargeByUnionFragment;
    /**
     * A second RechargeByUnionFragment, created with third argument 2 where the bank card instance
     * uses 1.
     */
    private RechargeByUnionFragment mRechargeByCreditFragment;// 信用卡支付
    private RechargeByCardFragment mRechargeByCardFragment;
    private RechargeByWeiXinFragment mRechargeByWeiXinFragment;

    private int mMoney;
    /**
     * Radio id of the tab last chosen through the listener.
     */
    private int mCurrentTabResId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = Rx.layout.cy_activity_pay;
        this.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_ADJUST_PAN);
        this.setContentView(layoutId);

        mMoney = this.getIntent().getIntExtra("key_input_money", -1);
        // A missing or non-positive amount becomes -1, for example 0 or the absent default both
        // yield -1, and that value is what every fragment receives.
        if (mMoney <= 0) {
            mMoney = -1;
        }

        this.initView();
        this.initFragment();
        this.initOther();
    }

    private void initView() {
        // 初始化 UI 实例
        mRadioGroup = (RadioGroup) this.findViewById(Rx.id.cy_rechargetab_rg);
        // 设置 切换 TAB 事件
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked radio id is matched against the tab ids in showFragment.
                mCurrentTabResId = checkedId;
                showFragment(mCurrentTabResId);
            }
        });
    }

    private void initFragment() {
        mRechargeByCoinFragment = RechargeByCoinFragment.getInstance(mMoney, 1);
        mRechargeByAliPayFragment = RechargeByAliPayFragment.getInstance(mMoney, 1);
        mRechargeByUnionFragment = RechargeByUnionFragment.getInstance(mMoney, 1, 1);
        mRechargeByCreditFragment = RechargeByUnionFragment.getInstance(mMoney, 1, 2);
        mRechargeByCardFragment = RechargeByCardFragment.getInstance(mMoney, 1);
        mRechargeByWeiXinFragment = RechargeByWeiXinFragment.getInstance(mMoney, 1);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // All six fragments are added at once and later toggled with hide and show, so each keeps
        // its views while another tab is visible.
        transaction.add(Rx.id.cy_recharge_pager, mRechargeByCoinFragment);
        transaction.add(Rx.id.cy_recharge_pager, mRechargeByAliPayFragment);
        transaction.add(Rx.id.cy_recharge_pager, mRechargeByUnionFragment);
        transaction.add(Rx.id.cy_recharge_pager, mRechargeByCreditFragment);
        transaction.add(Rx.id.cy_recharge_pager, mRechargeByCardFragment);
        transaction.add(Rx.id.cy_recharge_pager, mRechargeByWeiXinFragment);
        transaction.commitAllowingStateLoss();

        // The coin fragment is shown first; initOther may then switch to the saved tab.
        this.showFragment(Rx.id.cy_rechargetab_rb_c_coin);
    }

    private void initOther() {
        this.setActivityTitle("游戏充值");
        int currentTab = SDKPreferences.getInstance().getLastPayTabIndex();
        int resId = this.swapIndexToResId(currentTab);
        // Checking the radio fires the change listener, which calls showFragment; the fragment
        // fields must already be set by initFragment.
        mRadioGroup.check(resId);
        // The coin balance request runs on the background handler after a 200 ms delay.
        this.sendEmptyBackgroundMessageDelayed(MSG_BACK_REQUEST_COIN_NUM, 200);
    }

    /**
     * Maps stored indexes 0 to 5 to radio ids; any other index, such as -1 or 7, falls back to the
     * coin tab.
     */
    private int swapIndexToResId(int currentTab) {
        int coinResId = Rx.id.cy_rechargetab_rb_c_coin;
        int alipayResId = Rx.id.cy_rechargetab_rb_alipay;
        int bankCardResId = Rx.id.cy_rechargetab_rb_bankcard;
        int creditCardResId = Rx.id.cy_rechargetab_rb_creditcard;
        int phoneCardResId = Rx.id.cy_rechargetab_rb_phonecard;
        int weiXinResId = Rx.id.cy_rechargetab_rb_weixin;
        int resId = coinResId;

        // The do-while(false) acts as a block that break leaves after the first match.
        do {

            if (currentTab == 0) {
                resId = coinResId;
                break;
            }

            if (currentTab == 1) {
                resId = alipayResId;
                break;
            }

            if (currentTab == 2) {
                resId = bankCardResId;
                break;
            }

            if (currentTab == 3) {
                resId = creditCardResId;
                break;
            }

            if (currentTab == 4) {
                resId = phoneCardResId;
                break;
            }
            if (currentTab == 5) {
                resId = weiXinResId;
                break;
            }
        } while (false);

        return resId;
    }

    private void showFragment(int resId) {
        int coinResId = Rx.id.cy_rechargetab_rb_c_coin;
        int alipayResId = Rx.id.cy_rechargetab_rb_alipay;
        int bankCardResId = Rx.id.cy_rechargetab_rb_bankcard;
        int creditCardResId = Rx.id.cy_rechargetab_rb_creditcard;
        int phoneCardResId = Rx.id.cy_rechargetab_rb_phonecard;
        int weixinResId = Rx.id.cy_rechargetab_rb_weixin;

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every fragment is hidden first, then at most one is shown; an id matching no tab leaves
        // all of them hidden.
        transaction.hide(mRechargeByCoinFragment).hide(mRechargeByAliPayFragment).hide(mRechargeByUnionFragment)
                .hide(mRechargeByCreditFragment).hide(mRechargeByCardFragment).hide(mRechargeByWeiXinFragment);

        do {
            if (resId == coinResId) {
                transaction.show(mRechargeByCoinFragment);
                break;
            }

            if (resId == alipayResId) {
                transaction.show(mRechargeByAliPayFragment);
                break;
            }

            if (resId == bankCardResId) {
                transaction.show(mRechargeByUnionFragment);
                break;
            }

            if (resId == creditCardResId) {
                transaction.show(mRechargeByCreditFragment);
                break;
            }

            if (resId == phoneCardResId) {
                transaction.show(mRechargeByCardFragment);
                break;
            }
            if (resId == weixinResId) {
                transaction.show(mRechargeByWeiXinFragment);
                break;
            }

        } while (false);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        switch (msg.what) {
            case MSG_BACK_REQUEST_COIN_NUM:
                // The refresh uses the stored credentials of the current user.
                String username = UserManager.getUserName();
                String password = UserManager.getPasswrod();
                RequestCoinNumTask requestTask = new RequestCoinNumTask();
                RequestCoinNumTask.RequestCoinResponse response = requestTask.request(username, password);
                // The coin count and the change broadcast happen only on success; a failed or null
                // response leaves the old count.
                if (response != null && response.isSuccess()) {
                    UserManager.getCurrentUser().setCoinNum(response.getCoinNum());
                    Intent intent = new Intent("com.zenlanor.sdk.action_user_info_change");
                    this.sendBroadcast(intent);
                }
                break;
        }
    }

    @Override
    public void setupActions(ArrayList<String> actions) {
        super.setupActions(actions);
        // Adds the switch-to-coin action to the actions the base class listens for.
        actions.add("com.zenlanor.sdk.action_switch_to_c_pay");
    }

    @Override
    public void handleBroadcast(Context context, Intent intent) {
        super.handleBroadcast(context, intent);
        String action = intent.getAction();
        if ("com.zenlanor.sdk.action_switch_to_c_pay".equals(action)) {
            // Checking the coin radio goes through the change listener, which shows the coin
            // fragment.
            mRadioGroup.check(Rx.id.cy_rechargetab_rb_c_coin);
        }
    }
}
