/*
 * Runs the screen that unbinds the account's phone number using an SMS code. Taps on the send-code
 * label or the confirm button post background messages. handleBackgroundMessage picks the
 * credentials (the logged-in user's, or else the cached ones), calls RequestValidateCodeTask or
 * UnBindPhoneTask, and answers with UI messages. handleUiMessage turns those into a countdown,
 * toasts and the progress dialog. On success it clears the stored phone, sends a broadcast and
 * finishes. mCountDownNum is shared by the countdown case and the send-failure case, which resets
 * it.
 */
package com.zenlanor.sdk.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.base.BaseCommonTitleFragmentActivity;
import com.zenlanor.sdk.persistence.AppPreferences;
import com.zenlanor.sdk.protocol.RequestValidateCodeTask;
import com.zenlanor.sdk.protocol.UnBindPhoneTask;
import com.zenlanor.sdk.utils.NetWorkUtil;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.sdk.utils.ToastUtil;
import com.zenlanor.user.UserManager;
import com.zenlanor.user.UserUtil;

/**
 * 解绑手机界面
 */
public class UnBindPhoneActivity extends BaseCommonTitleFragmentActivity implements View.OnClickListener {

    /**
     * UI message codes are 16–21 and background codes are 32–33, so the two groups never collide
     * in the handlers.
     */
    private static final int MSG_UI_COUNT_DOWN = 16;

    private static final int MSG_UI_LOADING = 17;

    private static final int MSG_UI_REQUEST_CHECKCODE_SUCCESS = 18;

    private static final int MSG_UI_REQUEST_CHECKCODE_FAILED = 19;

    private static final int MSG_UI_UNBIND_PHONE_SUCCESS = 20;

    private static final int MSG_UI_UNBIND_PHONE_FAILED = 21;

    private static final int MSG_BACK_REQUEST_CHECK_CODE = 32;

    private static final int MSG_BACK_UNBIND_PHONE = 33;

    /**
     * Length of the resend countdown in ticks; each tick is posted 1000 ms apart, so the send-code
     * label stays disabled for about 60 seconds.
     */
    private static final int COUNT_DOWNLOAD_MAX = 60;

    /**
     * Seconds still to show on the label; it is reset to the maximum whenever the countdown ends
     * or the code request fails.
     */
    private int mCountDownNum = COUNT_DOWNLOAD_MAX;

    private TextView mTvUserName;

    private TextView mTvBindedPhone;

    private TextView mTvSendCheckCode;

    private EditText mEtCheckCode;

    private Button mBtnUnBindPhone;

    private ProgressDialog mProgressDialog;

    private TextView mTvRemainTimes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(Rx.layout.cy_activity_unbind_phone);
        setActivityTitle("解绑手机");
        initView();
        onViewFinded();
    }


    private void initView() {
        mTvUserName = (TextView) findViewById(Rx.id.cy_tv_username);
        mTvBindedPhone = (TextView) findViewById(Rx.id.cy_tv_phone);
        mTvSendCheckCode = (TextView) findViewById(Rx.id.cy_tv_getcaptcha);
        mEtCheckCode = (EditText) findViewById(Rx.id.cy_et_captchanum);
        mBtnUnBindPhone = (Button) findViewById(Rx.id.cy_btn_ok);
        mTvRemainTimes = (TextView) findViewById(Rx.id.cy_tv_sms_remain_time);
    }

    /**
     * Must run after initView, because it uses the views that initView looked up.
     */
    private void onViewFinded(){
        mTvSendCheckCode.setOnClickListener(this);
        mBtnUnBindPhone.setOnClickListener(this);
        // When no user is logged in, the cached user name and phone are shown, which mirrors how
        // handleBackgroundMessage chooses its credentials.
        if (UserManager.isLogin()) {
            mTvUserName.setText(UserManager.getUserName());
            mTvBindedPhone.setText(UserManager.getBindPhone());
        } else {
            mTvUserName.setText(UserManager.getCacheUserName());
            mTvBindedPhone.setText(UserManager.getCacheBindPhone());
        }
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("请稍候...");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == Rx.id.cy_tv_getcaptcha) {
            if (!NetWorkUtil.isNetworkAvailable(this)) {
                ToastUtil.showMsg("请检查您的网络连接");
            } else { // 从服务器获取验证码
                AppPreferences.getInstance().getRemainValidateTimes(3);
                hideSoftInput(this);
                sendEmptyBackgroundMessage(MSG_BACK_REQUEST_CHECK_CODE);
            }
        } else if (v.getId() == Rx.id.cy_btn_ok) {
            hideSoftInput(this);
            if (!NetWorkUtil.isNetworkAvailable(this)) {
                ToastUtil.showMsg("请检查您的网络连接");
            } else if (TextUtils.isEmpty(mEtCheckCode.getText().toString().trim())) {
                ToastUtil.showMsg("请输入验证码");
            } else {
                sendEmptyBackgroundMessage(MSG_BACK_UNBIND_PHONE);
            }
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case MSG_UI_COUNT_DOWN:
                // The text shows the value before the decrement. Starting at 60, the label reads
                // "60秒" and the count becomes 59, which is inside (0, 60), so the label stays
                // disabled and another tick is scheduled. The tick that shows "1秒" leaves 0 and
                // falls to the reset branch.
                mTvSendCheckCode.setText((mCountDownNum--) + "秒");
                if (mCountDownNum > 0 && mCountDownNum < COUNT_DOWNLOAD_MAX) {
                    mTvSendCheckCode.setEnabled(false);
                    sendEmptyUiMessageDelayed(MSG_UI_COUNT_DOWN, 1000L);
                } else {
                    mTvSendCheckCode.setEnabled(true);
                    mCountDownNum = COUNT_DOWNLOAD_MAX;
                    mTvSendCheckCode.setText("重新获取");
                }
                break;
            case MSG_UI_LOADING:
                mProgressDialog.show();
                break;
            case MSG_UI_REQUEST_CHECKCODE_SUCCESS:
                ToastUtil.showMsg("验证码发送成功，请等待短信通知");
                mTvRemainTimes.setVisibility(View.GONE);
                //update remain sms
                int numbers = AppPreferences.getInstance().getRemainValidateTimes(3);
                mTvRemainTimes.setText("短信验证码已发送（今天剩余" + (--numbers) + "次）");
                AppPreferences.getInstance().setRemainValidateTimes(3, numbers);
                break;
            case MSG_UI_REQUEST_CHECKCODE_FAILED:
                // Pending countdown ticks are dropped so the label can be re-enabled at once
                // rather than finishing its 60 seconds.
                removeUiMessages(MSG_UI_COUNT_DOWN);
                mTvSendCheckCode.setEnabled(true);
                mCountDownNum = COUNT_DOWNLOAD_MAX;
                mTvSendCheckCode.setText("重新获取");
                // The server's message is shown when the response carried one. A null response
                // arrives without obj and gets the generic retry text.
                if (msg.obj != null && msg.obj instanceof String) {
                    ToastUtil.showMsg((String) msg.obj);
                } else {
                	ToastUtil.showMsg("验证码发送失败，请重试");
                }
                break;
            case MSG_UI_UNBIND_PHONE_SUCCESS:
                mProgressDialog.dismiss();
                ToastUtil.showMsg("已解绑手机");
                // The same logged-in-or-cached choice is made here, so the user object that is
                // cleared is the one whose phone was unbound.
                User user ;
                if (UserManager.isLogin()) {
                    user = UserManager.getCurrentUser();
                } else {
                    user = UserManager.getCacheUser();
                }

                if (user != null) {
                    // The stored bound phone becomes an empty string instead of null, and the user
                    // is saved before the broadcast, so receivers read the updated data.
                    user.setBindPhoneNum("");
                    UserUtil.saveUserData(user);
                }
                sendBroadcast(new Intent("com.zenlanor.sdk.action_bind_phone_state_change"));
                finish();
                break;
            case MSG_UI_UNBIND_PHONE_FAILED:
                mProgressDialog.dismiss();
                // A null response gives a failure with no obj, so only the dialog is dismissed and
                // no toast is shown.
                if (msg.obj != null && msg.obj instanceof String) {
                    ToastUtil.showMsg((String) msg.obj);
                }
                break;
            default:
                break;
        }

    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);

        // Credentials are re-read on every message, so they match the current login state at the
        // moment the request is made.
        String userName;
        String password;
        String mobilePhone ;
        if (UserManager.isLogin()) {
            userName = UserManager.getUserName();
            password = UserManager.getPasswrod();
            mobilePhone = UserManager.getBindPhone();
        } else {
            userName = UserManager.getCacheUserName();
            password = UserManager.getCachePasswrod();
            mobilePhone = UserManager.getCacheBindPhone();
        }
        // Read trimmed, as onClick checked it.
        String validCode = mEtCheckCode.getText().toString().trim();
        switch (msg.what) {
            case MSG_BACK_REQUEST_CHECK_CODE:
                // The countdown starts before the network call returns. A failure later stops it
                // through MSG_UI_REQUEST_CHECKCODE_FAILED.
                sendEmptyUiMessage(MSG_UI_COUNT_DOWN);
                RequestValidateCodeTask rvct = new RequestValidateCodeTask();
                // A null result is treated as a failure without a server message.
                RequestValidateCodeTask.RequestVerifiyCodeResponse checkData = rvct.request(userName, mobilePhone, RequestValidateCodeTask.SMS_TYPE_UNBIND_PHONE);
                if (checkData != null) {
                    if (checkData.isSuccess()) {
                        sendEmptyUiMessage(MSG_UI_REQUEST_CHECKCODE_SUCCESS);
                    } else {
                        Message newMsg = obtainUiMessage();
                        newMsg.what = MSG_UI_REQUEST_CHECKCODE_FAILED;
                        newMsg.obj = checkData.getRespMsg();
                        newMsg.sendToTarget();
                    }
                } else {
                    sendEmptyUiMessage(MSG_UI_REQUEST_CHECKCODE_FAILED);
                }
                break;
            case MSG_BACK_UNBIND_PHONE:
                // The dialog is shown before the blocking request. Both the success case and the
                // failure case dismiss it.
                sendEmptyUiMessage(MSG_UI_LOADING);
                UnBindPhoneTask ubpt = new UnBindPhoneTask();
                UnBindPhoneTask.UnBindPhoneResponse unBindPhoneData = ubpt.request(userName, password, mobilePhone, validCode);
                if (unBindPhoneData != null) {
                    Message newMsg = obtainUiMessage();
                    if (unBindPhoneData.isSuccess()) {
                        newMsg.what = MSG_UI_UNBIND_PHONE_SUCCESS;
                    } else {
                        newMsg.what = MSG_UI_UNBIND_PHONE_FAILED;
                        newMsg.obj = unBindPhoneData.getRespMsg();
                    }
                    newMsg.sendToTarget();
                } else {
                    sendEmptyUiMessage(MSG_UI_UNBIND_PHONE_FAILED);
                }
                break;

            default:
                break;
        }
    }

}
