/*
 * Runs a single payment from a dialog-style activity and hands the outcome back as a result
 * intent. onCreate reads target, amount and pay type from the intent and schedules a background
 * request. handleBackgroundMessage asks the server for an order through WeixinPayTask and posts
 * the response to handleUiMessage. That handler launches either PayPlugin's H5 flow (type 3) or
 * WechatPayPlugin. Their results return through onActivityResult or onIpaynowTransResult. A
 * success triggers a coin-balance query, and every outcome ends in setResultAndFinish, which puts
 * the code, message, order id and coin count into the result intent.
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

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.sdk.api.PayInfo;
import com.zenlanor.sdk.base.BaseSDKWorkerFragmentActivity;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.persistence.SDKPreferences;
import com.zenlanor.sdk.protocol.RequestCoinNumTask;
import com.zenlanor.sdk.protocol.WeixinPayTask;
import com.zenlanor.sdk.statistics.StaticsSender;
import com.zenlanor.sdk.statistics.WeixinPayCancelTask;
import com.zenlanor.sdk.statistics.WeixinPayFailedTask;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.user.UserManager;
import com.ipaynow.wechatpay.plugin.api.WechatPayPlugin;
import com.ipaynow.wechatpay.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.wechatpay.plugin.manager.route.impl.ReceivePayResult;
import com.switfpass.pay.MainApplication;
import com.switfpass.pay.activity.PayPlugin;
import com.switfpass.pay.bean.RequestMsg;

import java.util.UUID;

import org.json.JSONObject;

public class WeixinPayActivity extends BaseSDKWorkerFragmentActivity implements ReceivePayResult {

    /**
     * This class only ever clears the flag, in finish, so every way out of the activity resets it.
     */
    public static boolean sIsPaying = false;

    /**
     * Codes handled by handleUiMessage. These cover showing the loading dialog and the two server
     * responses.
     */
    private final int MSG_UI_LOADING = 32;
    private final int MSG_UI_WEIXIN_PAY_REQUEST_FINISH = 33;
    private final int MSG_UI_COIN_NUM_REQUEST_FINISH = 34;

    /**
     * Codes handled by handleBackgroundMessage, which runs the blocking server requests and posts
     * their responses back as UI messages.
     */
    private final int MSG_BACK_WEIXIN_PAY_REQUEST = 16;
    private final int MSG_BACK_COIN_NUM_REQUEST = 17;

    /**
     * A target of 1 takes order id, server, role and extras from SDKControler.getPayInfo(). Any
     * other value uses a fresh random UUID as the order id.
     */
    private int mPayTarget;
    private int mMoney;
    /**
     * A type of 3 (the default) selects the PayPlugin H5 flow. Any other value hands the server's
     * pay data to WechatPayPlugin.
     */
    private int mPayType;
    /**
     * This stays null until the background request sets it. It is written to pay records on
     * success and returned as pay_outorderid.
     */
    private String mOutOrderId;

    private ProgressDialog mProgressDialog;
    private Activity mActivity;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The plugin is initialised before any request so that the later pay(...) call and the
        // onActivityDestroy call have an initialised instance.
        WechatPayPlugin.getInstance().init(this);
        mActivity = this;
        mPayTarget = getIntent().getIntExtra("key_pay_target", -1);
        mMoney = getIntent().getIntExtra("key_input_money", -1);
        mPayType = getIntent().getIntExtra("key_pay_type", 3);
        // A missing extra ends the activity at once with failure code 2. mOutOrderId is still null
        // then, so pay_outorderid comes back null.
        if (mPayTarget == -1 || mMoney == -1) {
            setResultAndFinish(2, "payTarget or money is wrong.", -1);
        } else {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            // setFinishOnTouchOutside exists only from API 11, hence the version check.
            if (AppUtil.getSdkInt() >= 11) {
                setFinishOnTouchOutside(false);
            }
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("请稍候..");
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            // The order request starts 300 ms later on the background handler. The progress dialog
            // is created first so that MSG_UI_LOADING can show it.
            sendEmptyBackgroundMessageDelayed(MSG_BACK_WEIXIN_PAY_REQUEST, 300L);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Exceptions are caught and printed so that teardown of the plugin or the dialog never
        // breaks onDestroy.
        try {
            WechatPayPlugin.getInstance().onActivityDestroy();
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Messages that arrive after the activity began closing are dropped, and finish is called
        // again so sIsPaying is cleared. isDestroyed needs API 17.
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
                try {
                    if (mProgressDialog != null && !mProgressDialog.isShowing()) {
                        mProgressDialog.show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case MSG_UI_WEIXIN_PAY_REQUEST_FINISH:
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A null response from the background request also lands in the final branch,
                // which reports "支付请求失败" with code 2.
                if (msg.obj != null && msg.obj instanceof WeixinPayTask.WeixinPayHttpResponse) {
                    WeixinPayTask.WeixinPayHttpResponse resp = (WeixinPayTask.WeixinPayHttpResponse) msg.obj;
                    if (resp.isSuccess()) {
                        String orderId = resp.getOrderId();
                        String upPayReqString = resp.getPayData();
                        // For type 3, the pay data must be JSON. Its token_id (empty if absent)
                        // and the server order id build the H5 request, whose result arrives in
                        // onActivityResult. Any parse or launch exception reports failure code 2.
                        if (mPayType == 3) {
                            try {
                                String tokenId = new JSONObject(upPayReqString).optString("token_id", "");
                                RequestMsg requestMsg = new RequestMsg();
                                requestMsg.setTokenId(tokenId);
                                requestMsg.setOutTradeNo(orderId);
                                requestMsg.setTradeType(MainApplication.PAY_WX_WAP);
                                PayPlugin.unifiedH5Pay(this, requestMsg);
                            } catch (Exception e) {
                                setResultAndFinish(2, "支付失败.", -1);
                            }
                        } else {
                            // This activity registers as receiver, so the plugin's outcome arrives
                            // in onIpaynowTransResult.
                            WechatPayPlugin.getInstance().setCallResultReceiver(this).pay(upPayReqString);
                        }
                    } else {
                        setResultAndFinish(2, resp.getRespMsg(), -1);
                    }
                } else {
                    setResultAndFinish(2, "支付请求失败", -1);
                }
                break;
            // By this point payment has already succeeded, so every branch reports code 1. Only
            // the coin count differs: the real balance, or -1 when the query failed or returned
            // nothing.
            case MSG_UI_COIN_NUM_REQUEST_FINISH:
                try {
                    if (mProgressDialog != null && mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (msg.obj != null && msg.obj instanceof RequestCoinNumTask.RequestCoinResponse) {
                    RequestCoinNumTask.RequestCoinResponse resp = (RequestCoinNumTask.RequestCoinResponse) msg.obj;
                    if (resp.isSuccess()) {
                        int coinNum = resp.getCoinNum();
                        setResultAndFinish(1, "支付成功", coinNum);
                    } else {
                        setResultAndFinish(1, "支付成功，但查帐失败(unknow)", -1);
                    }
                } else {
                    setResultAndFinish(1, "支付成功，但查帐失败(network_error)", -1);
                }
                break;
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
        if (AppUtil.getSdkInt() >= 17 && isDestroyed()) {
            finish();
            return;
        }
        switch (msg.what) {
            case MSG_BACK_WEIXIN_PAY_REQUEST:
                // The loading dialog is shown on the UI thread while this thread blocks on the
                // request.
                sendEmptyUiMessage(MSG_UI_LOADING);
                int weiXinPayType = mPayType;
                String username = UserManager.getUserName();
                long appid = SDKControler.getAppId();
                int target = mPayTarget;
                // The amount sent to the server is the input scaled by 100; for example, an input
                // of 6 is sent as 600.
                int money = mMoney * 100;
                mOutOrderId = "";
                int serverid = 0;
                String role = "";
                String ext1 = "";
                String ext2 = "";
                if (target == 1) {
                    PayInfo pi = SDKControler.getPayInfo();
                    // When no PayInfo exists, the order id stays empty and the other fields keep
                    // their defaults of 0 or "".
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
                WeixinPayTask task = new WeixinPayTask();
                WeixinPayTask.WeixinPayHttpResponse response = task.request(weiXinPayType, username, appid, target, money, mOutOrderId, serverid, role, ext1, ext2);
                Message message = obtainUiMessage();
                message.what = MSG_UI_WEIXIN_PAY_REQUEST_FINISH;
                message.obj = response;
                message.sendToTarget();
                break;
            // This runs only after a success report from either plugin path. It queries the
            // account's coin balance with the stored credentials.
            case MSG_BACK_COIN_NUM_REQUEST:
                sendEmptyUiMessage(MSG_UI_LOADING);
                String userName = UserManager.getUserName();
                String password = UserManager.getPasswrod();
                RequestCoinNumTask rct = new RequestCoinNumTask();
                RequestCoinNumTask.RequestCoinResponse resp = rct.request(userName, password);
                Message newMsg = obtainUiMessage();
                newMsg.what = MSG_UI_COIN_NUM_REQUEST_FINISH;
                newMsg.obj = resp;
                newMsg.sendToTarget();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the H5 flow (type 3) reports through activity results. For other types this only
        // finishes the activity without setting a result here.
        if (mPayType == 3) {
            if (data == null) {
                setResultAndFinish(2, "未支付", -1);
            } else {
                // Only a resultCode extra equal to "success", ignoring case, counts as paid. A
                // null intent, an empty code or any other value reports "未支付" with code 2.
                String respCode = data.getExtras().getString("resultCode");
                if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {
                    sendEmptyBackgroundMessage(MSG_BACK_COIN_NUM_REQUEST);
                } else {
                    setResultAndFinish(2, "未支付", -1);
                }
            }
        } else {
            finish();
        }
    }

    /**
     * Result codes used here are 1 for paid, 2 for failed and 3 for cancelled. The activity result
     * is always RESULT_OK, and the outcome is carried in pay_result. For example, a cancel yields
     * pay_result 3 and pay_coin_num -1.
     */
    private void setResultAndFinish(int resultCode, String msg, int coinNum) {
        if (resultCode == 1) {
            // Only successful payments add their order id to the stored pay records.
            SDKPreferences.getInstance().addPayRecord(mOutOrderId);
        }
        if (resultCode == 2) {
            StaticsSender.sendStatics(new WeixinPayFailedTask());
        } else if (resultCode == 3) {
            StaticsSender.sendStatics(new WeixinPayCancelTask());
        }
        // An empty or null message, such as a blank server respMsg, becomes "unknown msg" so the
        // caller always gets text.
        if (TextUtils.isEmpty(msg)) {
            msg = "unknown msg";
        }
        Intent intent = new Intent();
        intent.putExtra("pay_result", resultCode);
        intent.putExtra("pay_msg", msg);
        intent.putExtra("pay_outorderid", mOutOrderId);
        intent.putExtra("pay_target", mPayTarget);
        intent.putExtra("pay_money", mMoney);
        intent.putExtra("pay_coin_num", coinNum);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        // Every exit path goes through here, including the early returns in both handlers, so the
        // paying flag cannot stay set after the activity closes.
        sIsPaying = false;
        LogUtil.d("cysdk", "weixinpay finish");
        super.finish();
    }

    @Override
    public void onIpaynowTransResult(ResponseParams resp) {
        if (resp == null) {
            setResultAndFinish(2, "未支付", -1);
        } else {
            String respCode = resp.respCode;
            String errorCode = resp.errorCode;
            String respMsg = resp.respMsg;
            // Response code "00" starts the coin query and "02" reports cancel (code 3). Every
            // other code, including "01" failure and "03" unknown state, reports code 2 with a
            // message built from respMsg and, for "01", errorCode.
            if ("00".equals(respCode)) {
                // 支付成功
                sendEmptyBackgroundMessage(MSG_BACK_COIN_NUM_REQUEST);
            } else if ("02".equals(respCode)) {
                // 取消支付
                setResultAndFinish(3, "取消支付.", -1);
            } else {
                StringBuilder temp = new StringBuilder();
                if ("01".equals(respCode)) {
                    // 处理支付失败的逻辑
                    temp.append("交易状态:失败").append("\n").append("错误码:").append(errorCode).append("原因:" + respMsg);

                } else if ("03".equals(respCode)) {
                    // 处理交易state未知的逻辑
                    temp.append("交易状态:未知").append("\n").append("原因:" + respMsg);
                } else {
                    temp.append("支付失败.");
                }
                setResultAndFinish(2, temp.toString(), -1);
            }
        }
    }
}
