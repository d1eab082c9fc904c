/*
 * Runs a UnionPay payment. onCreate validates the target and amount, registers a receiver on a
 * per-instance broadcast action and schedules a background UnionPayTask request. A successful
 * response launches BrinetecPluginLoadingActivity with the pay data and that action name. The
 * plugin's result broadcast is parsed in parsePayResult, which either ends the activity with a
 * failure or cancel result or, on success, queues a coin lookup through RequestCoinNumTask.
 * Background and UI messages alternate, each handler dropping work once the activity is finishing
 * or destroyed, and setResultAndFinish reports the outcome and sends failure or cancel statistics.
 */
package com.zenlanor.pay.union;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.zenlanor.sdk.protocol.RequestCoinNumTask.RequestCoinResponse;
import com.zenlanor.sdk.protocol.UnionPayTask;
import com.zenlanor.sdk.protocol.UnionPayTask.UnionPayHttpResponse;
import com.zenlanor.sdk.statistics.StaticsSender;
import com.zenlanor.sdk.statistics.UnionPayCancelTask;
import com.zenlanor.sdk.statistics.UnionPayFailedTask;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.user.UserManager;
import com.brinetec.android.plugin.BrinetecPluginLoadingActivity;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class UnionPayActivity extends BaseSDKWorkerFragmentActivity{
    /**
     * 是否正在支付
     */
    public static boolean sIsPaying = false;
            
    /**
     * 消息标志
     */
    //UI message
    private final int MSG_UI_LOADING = 32;
    private final int MSG_UI_UNIONPAY_REQUEST_FINISH = 33;
    /**
     * UI ids are handled in handleUiMessage, and the background ids below are handled in
     * handleBackgroundMessage.
     */
    private final int MSG_UI_COIN_NUM_REQUEST_FINISH = 34;
    
    //background message
    private final int MSG_BACK_UNIONPAY_REQUEST = 16;
    private final int MSG_BACK_COIN_NUM_REQUEST = 17;
    
    /**
     * This is the base of the broadcast action. onCreate appends a random UUID, giving for example
     * "com.zenlanor.pay.pay_end.<uuid>", so each activity instance listens only for its own plugin
     * result.
     */
    private static final String ACTION_PAY_END = "com.zenlanor.pay.pay_end";
    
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
    
    // 进度条对话框
    private ProgressDialog mProgressDialog;
    
    /**
     * Kept so the plugin intent can be built from inside handleUiMessage.
     */
    private Activity mActivity;
    private BroadcastReceiver mPayEndReceiver;
    private String mPayEndAction;
    
    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mActivity = this;
        mPayTarget = getIntent().getIntExtra("key_pay_target", -1);
        mMoney = getIntent().getIntExtra("key_input_money", -1);
        
        // A missing target or amount defaults to -1 and ends with result 2 before the receiver is
        // registered, which is why onDestroy checks mPayEndReceiver for null.
        if (mPayTarget != -1 && mMoney != -1) {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            if (AppUtil.getSdkInt() >= 11) setFinishOnTouchOutside(false);
            
            mPayEndAction = ACTION_PAY_END + "." + UUID.randomUUID().toString();
            mPayEndReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    
                    // Any other action is ignored, and the plugin's JSON reply is read from the
                    // upPay.Rsp extra.
                    if (mPayEndAction.equals(action)) {
                        String result = intent.getExtras().getString("upPay.Rsp");
                        parsePayResult(result);
                    }
                }
            };
            IntentFilter filter = new IntentFilter();
            filter.addAction(mPayEndAction);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // Registered for the activity's lifetime; onDestroy unregisters it and nulls the field
            // so it is never unregistered twice.
            registerReceiver(mPayEndReceiver, filter);
            
            // 初始化进度条
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage("请稍候..");
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setCancelable(false);
            
            sendEmptyBackgroundMessageDelayed(MSG_BACK_UNIONPAY_REQUEST, 200);
        }else {
            setResultAndFinish(2, "payTarget or money is wrong.", -1);
        }
        
        
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
        if (mPayEndReceiver != null) {
            unregisterReceiver(mPayEndReceiver);
            mPayEndReceiver = null;
        }
    }
  
    @SuppressLint("NewApi")
    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        // Late messages are dropped once the activity is finishing, or on API 17 and above once it
        // is destroyed. isDestroyed exists only from API 17, hence the guard and the NewApi
        // suppression.
        if (isFinishing()) {
            finish();
            return;
        }else if(AppUtil.getSdkInt() >= 17 && isDestroyed()) {
            finish();
            return;
        }
        switch (msg.what) {
            case MSG_UI_LOADING:
                if (mProgressDialog != null && !mProgressDialog.isShowing()) mProgressDialog.show();
                break;
            case MSG_UI_UNIONPAY_REQUEST_FINISH:
                if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
                if (msg.obj != null && msg.obj instanceof UnionPayHttpResponse) {
                    UnionPayHttpResponse response = (UnionPayHttpResponse) msg.obj;
                    if(response.isSuccess()){
                        String upPayReqString = response.getPayData();
                        // The plugin activity is started, not awaited. Its outcome returns only
                        // through the broadcast on mPayEndAction, and this activity stays open
                        // meanwhile.
                        Intent intent = new Intent(mActivity, BrinetecPluginLoadingActivity.class);
                        intent.putExtra("upPay.Req", upPayReqString);
                        intent.putExtra("Broadcast", mPayEndAction); //接收支付结果广播,用于得到插件返回的支付结果。
                        intent.putExtra("Environment", "01");
                        startActivity(intent);
                    }else {
                        setResultAndFinish(2, response.getRespMsg(), -1);
                    }
                }else {
                    setResultAndFinish(2, "支付请求失败", -1);
                }
                break;
            // This is reached only after the plugin reported respCode 0000, so every branch
            // reports result 1; a failed lookup only changes the message and passes coinNum -1.
            case MSG_UI_COIN_NUM_REQUEST_FINISH:
                
                if (mProgressDialog != null && mProgressDialog.isShowing()) mProgressDialog.dismiss();
                if (msg.obj != null && msg.obj instanceof RequestCoinResponse) {
                    RequestCoinResponse coinResponse = (RequestCoinResponse) msg.obj;
                    if (coinResponse.isSuccess()) {
                        int coinNum = coinResponse.getCoinNum();
                        setResultAndFinish(1, "支付成功", coinNum);
                    }else {
                        setResultAndFinish(1, "支付成功，但查帐失败(unknow)", -1);
                    }
                }else {
                    setResultAndFinish(1, "支付成功，但查帐失败(network_error)", -1);
                }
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
        }else if(AppUtil.getSdkInt() >= 17 && isDestroyed()) {
            finish();
            return;
        }
        switch (msg.what) {
            case MSG_BACK_UNIONPAY_REQUEST:
            {
                // Shows the spinner before the pay request is made.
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
                // Target 1 takes the order id, server, role and extras from the SDK's PayInfo,
                // leaving the order id empty and the server id 0 if that is null; other targets
                // get a random UUID order id.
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
                UnionPayTask task = new UnionPayTask();
                UnionPayHttpResponse response = task.request(userName, appId, target, money, mOutOrderId, serverId, role, ext1, ext2);
                Message message = obtainUiMessage();
                message.what = MSG_UI_UNIONPAY_REQUEST_FINISH;
                message.obj = response;
                message.sendToTarget();
                break;
            }
            case MSG_BACK_COIN_NUM_REQUEST:
            {
                // Looks up the coin count with the stored user name and password, then hands the
                // response to the UI side under MSG_UI_COIN_NUM_REQUEST_FINISH.
                sendEmptyUiMessage(MSG_UI_LOADING);
                String userName = UserManager.getUserName();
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
    }
       
    /**
     * Reads respCode, respDesc and Status from the plugin's JSON reply, and any missing key leaves
     * an empty string. respCode W101 ends with result 3 and the cancel message, 0000 queues the
     * coin lookup whatever Status is, and any other code ends with result 2 and respDesc. Text
     * that is not valid JSON only prints the stack trace, so no result is set and the activity
     * stays open.
     */
    private void parsePayResult(String result) {
        try {
            JSONObject resultJson = new JSONObject(result);
            String respCode = "";
            String respDesc = "";
            String status = "";
            if (resultJson.has("respCode"))respCode = resultJson.getString("respCode");
            if (resultJson.has("respDesc")) respDesc = resultJson.getString("respDesc");
            if (resultJson.has("OrderId")) resultJson.getString("OrderId");
            if (resultJson.has("Amount")) resultJson.getString("Amount");
            if (resultJson.has("PayTime")) resultJson.getString("PayTime");
            if (resultJson.has("Status")) status = resultJson.getString("Status");
            
            if ("W101".equals(respCode)) {
                setResultAndFinish(3, "已取消支付", -1);
            }else if("0000".equals(respCode)){
                if ("01".equals(status)) {
                    
                }else if ("02".equals(status)) {
                    
                }else if ("03".equals(status)) {
                    
                }else if ("04".equals(status)) {
                    
                }else if ("05".equals(status)) {
                    
                }else if ("06".equals(status)) {
                    
                }else if ("07".equals(status)) {
                    
                }else if ("08".equals(status)) {
                    
                }else if ("09".equals(status)) {
                    
                }else if ("10".equals(status)) {
                    
                }else if ("11".equals(status)) {
                    
                }else if ("12".equals(status)) {
                    
                }
                // The coin lookup runs on the background side, and its answer finishes the
                // activity with result 1.
                sendEmptyBackgroundMessage(MSG_BACK_COIN_NUM_REQUEST);
            }else {
                // An empty respDesc is replaced with "unknown msg" by setResultAndFinish.
                setResultAndFinish(2, respDesc, -1);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Result 1 records the order id as a pay record, 2 sends a UnionPayFailedTask statistic and 3
     * sends a UnionPayCancelTask. All results are returned with RESULT_OK and the code in
     * pay_result, together with the order id, the target, the original amount rather than the
     * value multiplied by 100, and the coin count.
     */
    private void setResultAndFinish(int result, String msg, int coinNum) {
        if (result == 1) {
            SDKPreferences.getInstance().addPayRecord(mOutOrderId);
        }
        if (result == 2) {
            StaticsSender.sendStatics(new UnionPayFailedTask());
        }else if (result == 3) {
            StaticsSender.sendStatics(new UnionPayCancelTask());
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
        LogUtil.d("cysdk", "unionpay finish");
        super.finish();
    }
}
