/*
 * Runs a phone-card payment as a transparent, titleless activity. onCreate reads the target,
 * amount and card details from the launching intent, then schedules a background message that
 * calls PhoneCardPayTask and hands its response back as a UI message. A progress dialog covers the
 * request. On success a CheckPhoneCardRechargeDialog is shown with the returned order id, while
 * every failure ends through setResultAndFinish, which returns the outcome to the caller in result
 * extras. The isDestroyed flag stops late messages from acting on a torn-down activity.
 */
package com.zenlanor.pay.card;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.base.BaseSDKWorkerFragmentActivity;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.dialog.CheckPhoneCardRechargeDialog;
import com.zenlanor.sdk.persistence.SDKPreferences;
import com.zenlanor.sdk.protocol.PhoneCardPayTask;
import com.zenlanor.sdk.protocol.PhoneCardPayTask.PhoneCardPayHttpResponse;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.user.UserManager;

import java.util.UUID;

public class PhoneCardPayActivity extends BaseSDKWorkerFragmentActivity {
    /**
     * 是否正在支付
     */
	public static boolean sIsPaying = false;
	
	/**
	 * 消息标志
	 */
    //UI message
    private final int MSG_UI_LOADING = 32;
    /**
     * UI ids are dispatched in handleUiMessage, and the background id below is dispatched
     * separately in handleBackgroundMessage.
     */
    private final int MSG_UI_PHONECARD_PAY_REQUEST_FINISH = 33;
    
    //background message
    private final int MSG_BACK_PHONECARD_PAY_REQUEST = 16;
    
    /**
     * 支付渠道
     */
    private int mPayTarget;
    /**
     * 支付金额
     */
    private int mMoney;
    /**
     * 游戏端生成的订单号
     */
    private String mOutOrderId;
    /**
     * 卡类型
     */
    private String mCardType;
    /**
     * 卡号
     */
    private String mCardNum;
    /**
     * 卡密码
     */
    private String mCardPwd;
    
    // 进度条的弹出框
    private ProgressDialog mProgressDialog;

    /**
     * Set in onDestroy and checked by both message handlers, so a message that arrives after
     * teardown finishes instead of showing dialogs on a dead window.
     */
    private boolean isDestroyed;
    
    /**
     * NewApi is suppressed for setFinishOnTouchOutside, which is only called when AppUtil reports
     * API level 11 or higher.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        
        mPayTarget = getIntent().getIntExtra("key_pay_target", -1);
        mMoney = getIntent().getIntExtra("key_input_money", -1);
        mCardType = getIntent().getStringExtra("key_card_type");
        mCardNum = getIntent().getStringExtra("key_card_num");
        mCardPwd = getIntent().getStringExtra("key_card_pwd");
        
        // Missing ints default to -1, the card type is rejected only when it is the string "-1",
        // and a null or empty card number or password also fails; any miss returns result 2
        // without a network call.
        if (mPayTarget != -1 && mMoney != -1 && !"-1".equals(mCardType) && !TextUtils.isEmpty(mCardNum) && !TextUtils.isEmpty(mCardPwd)) {
            // 透明背景
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            if (AppUtil.getSdkInt() >= 11) setFinishOnTouchOutside(false);
            
            // 初始化进度条
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("请稍候..");
            mProgressDialog.setCanceledOnTouchOutside(false);
            // The spinner cannot be dismissed by the user, so it stays up until the response
            // message arrives or the activity is destroyed.
            mProgressDialog.setCancelable(false);
            
            // The request starts 200 ms later on the background side, where
            // handleBackgroundMessage builds and sends it.
            sendEmptyBackgroundMessageDelayed(MSG_BACK_PHONECARD_PAY_REQUEST, 200); 
           
        }else {
            setResultAndFinish(2, "params is wrong.", -1);
        }
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isDestroyed = true;
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
    }
    
    
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Messages that arrive while finishing or after onDestroy are dropped, and finish is
        // called again so sIsPaying is still reset.
        if (isFinishing() || isDestroyed) {
            finish();
            return;
        }
        switch (msg.what) {
            case MSG_UI_LOADING:
                if (mProgressDialog != null && !mProgressDialog.isShowing()) mProgressDialog.show();
                break;
            case MSG_UI_PHONECARD_PAY_REQUEST_FINISH:
                if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
                // A null msg.obj, or one of another type, is treated as a failed request.
                if(msg.obj != null && msg.obj instanceof PhoneCardPayHttpResponse){
                    PhoneCardPayHttpResponse resp = (PhoneCardPayHttpResponse) msg.obj;
                    if(resp != null){
                        if(resp.isSuccess()){
                            // On success the activity stays open behind the check dialog, and this
                            // branch sets no result.
                            CheckPhoneCardRechargeDialog dialog = new CheckPhoneCardRechargeDialog(this, resp.getOrderId(), mPayTarget);
                            dialog.show();
                        } else {
                            setResultAndFinish(2, resp.getRespMsg(), -1);
                        }
                    }else {
                        setResultAndFinish(2, "支付请求失败", -1);
                    }
                } else {
                    setResultAndFinish(2, "支付请求失败", -1);
                }
                break;
        }
    }
    
    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (isFinishing() || isDestroyed) {
            finish();
            return;
        }
        switch (msg.what) {
            case MSG_BACK_PHONECARD_PAY_REQUEST:
            {
                sendEmptyUiMessage(MSG_UI_LOADING);
                String userName = UserManager.getUserName();
                long appId = SDKControler.getAppId();
                int target = mPayTarget;
                // The amount is multiplied by 100 before sending, so an input of 30 is sent as
                // 3000.
                int money = mMoney * 100;
                mOutOrderId = "";
                int serverId = 0;
                String role = "";
                String ext1 = "";
                String ext2 = "";
                // Target 1 takes the order id, server, role and extras from the SDK's PayInfo; if
                // that is null, the order id stays empty and the server id stays 0. Any other
                // target gets a fresh random UUID as its order id.
                if (target == 1) {
                    PayInfo payInfo = SDKControler.getPayInfo();
                    if (payInfo != null) {
                        mOutOrderId = payInfo.getOrderId();
                        serverId = payInfo.getServerId();
                        role = payInfo.getGameRole();
                        ext1 = payInfo.getExt1();
                        ext2 = payInfo.getExt2();
                    }
                } else {
                    mOutOrderId = UUID.randomUUID().toString();
                }
                PhoneCardPayTask task = new PhoneCardPayTask();
                PhoneCardPayHttpResponse response = task.request(userName, appId, target, money, mOutOrderId, serverId, role, ext1, ext2, mCardType, mCardNum, mCardPwd);
                // The response goes back to the UI side as msg.obj, where its type is checked
                // before use.
                Message message = obtainUiMessage();
                message.what = MSG_UI_PHONECARD_PAY_REQUEST_FINISH;
                message.obj = response;
                message.sendToTarget();
                break;
            }
        }
    }
    
    /**
     * Result 1 also records mOutOrderId as a pay record. Every result is returned with RESULT_OK,
     * so callers must read pay_result from the extras. An empty msg becomes "unknown msg", and
     * mMoney is the original input, not the value multiplied by 100.
     */
    public void setResultAndFinish(int result, String msg, int coinNum) {
        if (result == 1) {
            SDKPreferences.getInstance().addPayRecord(mOutOrderId);
        }
        
        String resultMsg = TextUtils.isEmpty(msg) ? "unknown msg" : msg;
        Intent data = new Intent();
        data.putExtra("pay_result", result);
        data.putExtra("pay_msg", resultMsg);
        data.putExtra("pay_outorderid", mOutOrderId);
        data.putExtra("pay_target", mPayTarget);
        data.putExtra("pay_money", mMoney);
        data.putExtra("pay_coin_num", coinNum);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
    
    @Override
    public void finish() {
        // Every exit path in this class calls finish, so the flag is cleared whichever way the
        // payment ends.
        sIsPaying = false;
        LogUtil.d("cysdk", "phonecardpay finish");
        
        super.finish();
    }
}
