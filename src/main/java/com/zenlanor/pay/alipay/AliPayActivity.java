/*
 * Runs one Alipay payment in a transparent full-screen activity and hands the outcome back to the
 * caller through setResult. onCreate reads the target and the amount in yuan, then posts a delayed
 * background message. The background handler fetches order data from the server, runs the blocking
 * Alipay PayTask and posts the status string to the UI handler. That handler parses the status,
 * and on success triggers a second background request for the user's coin count. Every path ends
 * in setResultAndFinish, which records, reports and packs the outcome, and finish then clears the
 * static paying flag.
 */
package com.zenlanor.pay.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.alipay.sdk.app.PayTask;
import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.pay.PayConfig;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.base.BaseSDKWorkerFragmentActivity;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.persistence.SDKPreferences;
import com.zenlanor.sdk.protocol.AliPayTask;
import com.zenlanor.sdk.protocol.AliPayTask.AliPayHttpResponse;
import com.zenlanor.sdk.protocol.RequestCoinNumTask;
import com.zenlanor.sdk.protocol.RequestCoinNumTask.RequestCoinResponse;
import com.zenlanor.sdk.statistics.AliPayCancelTask;
import com.zenlanor.sdk.statistics.AliPayFailedTask;
import com.zenlanor.sdk.statistics.StaticsSender;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.user.UserManager;

import java.util.UUID;

public class AliPayActivity extends BaseSDKWorkerFragmentActivity {
    /**
     * Codes 32 to 36 are handled in handleUiMessage and codes 16 to 17 in handleBackgroundMessage.
     */
    private final int MSG_UI_LOADING = 32;

    private final int MSG_UI_LOADING_FINISH = 33;

    private final int MSG_UI_ALI_PAY_REQUEST_FINISH = 34;

    private final int MSG_UI_ALI_PAY_REQUEST_ERROR = 35;

    private final int MSG_UI_COIN_NUM_REQUEST_FINISH = 36;

    private final int MSG_BACK_ALIPAY_REQUEST = 16;

    private final int MSG_BACK_COIN_NUM_REQUEST = 17;

    private int mPayTarget;

    /**
     * Amount in yuan as passed in. It is converted to fen only for the server request.
     */
    private int mMoney;

    private ProgressDialog mProgressDialog;

    /**
     * Set on the background thread before the server request and read back in setResultAndFinish.
     * It stays null if onCreate fails early.
     */
    private String mOutOrderId;

    private Activity mActivity;
    
    /**
     * Static so that other code can tell a payment is in progress. finish resets it to false.
     */
    public static boolean sIsPaying;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        mActivity = this;
        mPayTarget = getIntent().getIntExtra(PayConfig.KEY_PAY_TARGET, -1);
        mMoney = getIntent().getIntExtra(PayConfig.KEY_INPUT_MONEY, -1);

        // -1 is the getIntExtra default, so a missing extra fails the payment at once, before the
        // progress dialog exists. This is why later code null-checks mProgressDialog.
        if (mPayTarget == -1 || mMoney == -1) {
            // 2: 支付失败
            setResultAndFinish(2,
                    "payTarget or money is wrong.", -1);
            return;
        }
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // setFinishOnTouchOutside exists from API 11. It stops a tap outside the transparent
        // window from closing the activity mid-payment.
        if (AppUtil.getSdkInt() >= 11) {
            setFinishOnTouchOutside(false);
        }
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("请稍候..");
        mProgressDialog.setCanceledOnTouchOutside(false);
        // Not cancelable, so the user cannot dismiss the dialog while a request is running.
        mProgressDialog.setCancelable(false);

        // 调用支付宝插件时传入money 单位为元
        sendEmptyBackgroundMessageDelayed(MSG_BACK_ALIPAY_REQUEST, 200);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed here so the dialog does not outlive its window.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    // 支付宝支付后的回调结果由以下key_value对组成，以分号分隔 请注意大括号
    // resultStatus={...};memo={...};result={...}

    @SuppressLint("NewApi")
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Messages can still arrive after the activity starts closing, and returning early leaves
        // the dialog and result alone. isDestroyed exists only from API 17, hence the version
        // check.
        if (isFinishing()) {
            finish();
            return;
        }
        if (AppUtil.getSdkInt() >= 17 && isDestroyed()) {
            finish();
            return;
        }
        switch (msg.what) {
        case MSG_UI_LOADING:
            if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                mProgressDialog.show();
            }
            break;
        case MSG_UI_LOADING_FINISH:
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            break;
        case MSG_UI_ALI_PAY_REQUEST_FINISH:
            if (msg.obj != null && msg.obj instanceof String) {
                String aliPayResult = (String) msg.obj;
                String resultStatus = ""; // 结果状态码

                // The segments are split on semicolons, and each one is matched by its key prefix.
                String[] ends = aliPayResult.split(";");

                for (int i = 0, l = ends.length; i < l; i++) {
                    String end = ends[i];

                    if (end.startsWith("resultStatus")) {
                        resultStatus = gatValue(end, "resultStatus");
                    }

                    if (end.startsWith("result")) {
                        gatValue(end, "result");
                    }

                    if (end.startsWith("memo")) {
                        gatValue(end, "memo");
                    }
                }

                // Status 9000 means only that the Alipay side succeeded, so the coin balance is
                // fetched before reporting. Every other status ends the activity straight away:
                // 6001 as cancel (3) and the rest as failure (2).
                if ("9000".equals(resultStatus)) { // 支付成功
                    sendEmptyBackgroundMessage(MSG_BACK_COIN_NUM_REQUEST);
                } else if ("6001".equals(resultStatus)) { // 支付取消
                    setResultAndFinish(3, "已取消支付", -1);
                } else if ("8000".equals(resultStatus)) { // 正在处理
                    setResultAndFinish(2, "正在处理交易，请稍候", -1);
                } else if ("6002".equals(resultStatus)) { // 网络连接出错
                    setResultAndFinish(2, "网络连接错误", -1);
                } else { // 支付失败
                    setResultAndFinish(2, "支付失败", -1);
                }
            } else {
                // A missing or non-string result counts as a failure.
                setResultAndFinish(2, "支付失败", -1);
            }

            break;

        case MSG_UI_ALI_PAY_REQUEST_ERROR:
            String errorMsg = "支付失败";
            if (msg.obj != null && msg.obj instanceof String) {
                // The server's own message, when present, replaces the default text.
                errorMsg = (String) msg.obj;
            }
            setResultAndFinish(2, errorMsg, -1);
            break;

        case MSG_UI_COIN_NUM_REQUEST_FINISH:
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
            // The payment has already gone through, so a failed or missing coin reply still
            // reports code 1. In that case the coin count is -1 and the message names the cause.
            if (msg.obj != null && msg.obj instanceof RequestCoinResponse) {
                RequestCoinResponse resp = (RequestCoinResponse) msg.obj;
                if (resp.isSuccess()) {
                    int coinNum = resp.getCoinNum();
                    setResultAndFinish(1, "支付成功", coinNum);
                } else {
                    setResultAndFinish(1,
                            "支付成功，但查帐失败(unknow)", -1);
                }
            } else {
                setResultAndFinish(1,
                        "支付成功，但查帐失败(network_error)", -1);
            }

            break;
        default:
            break;
        }
    }

    /**
     * Returns the text between the first key={ and the last } of the segment. For example,
     * resultStatus={9000} gives 9000. This relies on each segment holding one braced value.
     */
    private String gatValue(String content, String key) {
        String prefix = key + "={";
        return content.substring(content.indexOf(prefix) + prefix.length(), content.lastIndexOf("}"));
    }

    @SuppressLint("NewApi")
    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        if (isFinishing()) {
            finish();
            return;
        }
        if (AppUtil.getSdkInt() >= 17 && isDestroyed()) {
            finish();
            return;
        }
        switch (msg.what) {
        // Runs on the background handler because both the server request and PayTask.pay block
        // until they complete.
        case MSG_BACK_ALIPAY_REQUEST:

            sendEmptyUiMessage(MSG_UI_LOADING);
            String username = UserManager.getUserName();
            long appid = SDKControler.getAppId();
            // The server takes fen, so mMoney is multiplied by 100 below: 6 yuan becomes 600.
            int target = mPayTarget;
            // 传入的money单位为元，这里转换成分
            int money = mMoney * 100;

            // Server id, role and extras stay empty unless a game order supplies them.
            int serverid = 0;
            String role = "";
            String ext1 = "";
            String ext2 = "";
            mOutOrderId = "";
            if (target == PayConfig.Target.TARGET_GAME) {
                final PayInfo pi = SDKControler.getPayInfo();
                if (pi != null) {
                    mOutOrderId = pi.getOrderId();
                    serverid = pi.getServerId();
                    role = pi.getGameRole();
                    ext1 = pi.getExt1();
                    ext2 = pi.getExt2();
                }
            } else {
                mOutOrderId = UUID.randomUUID().toString();
            }

            AliPayTask task = new AliPayTask();
            AliPayHttpResponse response = task.request(username, appid, target, money, mOutOrderId,
                    serverid, role, ext1, ext2);

            // The loading dialog is hidden before PayTask.pay so it is not left over Alipay's own
            // pay screen.
            sendEmptyUiMessage(MSG_UI_LOADING_FINISH);

            // A null response and a server-side failure both end as MSG_UI_ALI_PAY_REQUEST_ERROR,
            // and only the latter carries the server's message.
            if (response == null) {
                Message respMsg = obtainUiMessage();
                respMsg.what = MSG_UI_ALI_PAY_REQUEST_ERROR;
                respMsg.obj = "支付失败";
                respMsg.sendToTarget();
            } else if (response.isSuccess()) {
                String payInfo = response.getPayData();
                PayTask alipay = new PayTask(this);

                // Blocks until the user leaves the Alipay flow, then returns its status string.
                // The true argument lets Alipay show its loading view.
                String result = alipay.pay(payInfo, true);

                Message respMsg = obtainUiMessage();
                respMsg.what = MSG_UI_ALI_PAY_REQUEST_FINISH;
                respMsg.obj = result;
                respMsg.sendToTarget();
            } else {
                Message respMsg = obtainUiMessage();
                respMsg.what = MSG_UI_ALI_PAY_REQUEST_ERROR;
                respMsg.obj = response.getRespMsg();
                respMsg.sendToTarget();
            }
            break;

        case MSG_BACK_COIN_NUM_REQUEST:
            sendEmptyUiMessage(MSG_UI_LOADING);
            String userName = UserManager.getUserName();
            // The coin query sends the stored user name and password. Its response, null included,
            // goes to the UI handler unchanged.
            String password = UserManager.getPasswrod();
            RequestCoinNumTask rct = new RequestCoinNumTask();
            RequestCoinResponse resp = rct.request(userName, password);
            Message newMsg = obtainUiMessage();
            newMsg.what = MSG_UI_COIN_NUM_REQUEST_FINISH;
            newMsg.obj = resp;
            newMsg.sendToTarget();
            break;
        }
    }

    // resultCode: 1 成功, 2 失败, 3 取消
    private void setResultAndFinish(int resultCode, String msg, int coinNum) {
        // Only success records the order id. Failure and cancel each send a statistics event
        // instead.
        if (resultCode == 1) {
            SDKPreferences.getInstance().addPayRecord(mOutOrderId);
        }

        if (resultCode == 2) {
            StaticsSender.sendStatics(new AliPayFailedTask());
        } else if (resultCode == 3) {
            StaticsSender.sendStatics(new AliPayCancelTask());
        }
        String sendMsg = msg;
        // An empty message is replaced so the caller always receives some text.
        if (TextUtils.isEmpty(msg)) {
            sendMsg = "unknown msg";
        }
        Intent intent = new Intent();
        intent.putExtra("pay_result", resultCode);
        intent.putExtra("pay_msg", sendMsg);
        intent.putExtra("pay_outorderid", mOutOrderId);
        intent.putExtra("pay_target", mPayTarget);
        intent.putExtra("pay_money", mMoney);
        intent.putExtra("pay_coin_num", coinNum);
        // RESULT_OK is set for every outcome, so the caller must read pay_result (1 success, 2
        // failure, 3 cancel) to tell them apart.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
    	// The early exit in onCreate, the lifecycle checks in both handlers and setResultAndFinish
    	// all call finish, so the flag is cleared whenever the activity finishes itself.
    	sIsPaying = false;
    	LogUtil.d("cysdk", "alipay finish");
        super.finish();
    }

}
