/*
 * Lets the signed-in user change their password. Tapping submit runs checkInput on the UI thread,
 * which stores the field texts in mNowPassword and mNewPassword. It then posts MSG_BACK_SUBMIT to
 * the base class's background handler. handleBackgroundMessage calls ChangePasswordTask and
 * reports back through UI message codes. handleUiMessage turns those codes into a loading dialog,
 * an error tip, a failure toast or a success dialog that closes the screen. Text watchers on both
 * fields clear the error styling as soon as the user types.
 */
package com.zenvoza.platform.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvoza.platform.R;
import com.zenvoza.platform.base.BaseCommonTitleFragmentActivity;
import com.zenvoza.platform.dialog.MessageDialog;
import com.zenvoza.platform.protocol.ChangePasswordTask;
import com.zenvoza.platform.utils.AppUtil;
import com.zenlanor.sdk.api.User;
import com.zenlanor.user.UserManager;
import com.zenlanor.user.UserUtil;

/**
 * 修改密码界面
 */
public class ChangePasswordActivity extends BaseCommonTitleFragmentActivity implements View.OnClickListener {
    private EditText mEtNowPassword;
    private EditText mEtNewPassowrd;
    private TextView mTvNowTips;
    private TextView mTvNewTips;
    private Button mBtnSubmit;

    /**
     * UI codes are handled by handleUiMessage and background codes by handleBackgroundMessage, so
     * a UI code and a background code can share the value 0x01.
     */
    private static final int MSG_UI_CHANGE_SUCCEED = 0x01;
    private static final int MSG_UI_CHANGE_ERROR = 0x02;
    private static final int MSG_UI_CHANGE_FAILED = 0x03;
    private static final int MSG_UI_SHOW_LOADING = 0x04;


    private static final int MSG_BACK_SUBMIT = 0x01;

    /**
     * Created on the first loading message and reused for later submits.
     */
    private ProgressDialog mProgressDialog;
    /**
     * Written on the UI thread by checkInput before the background message is posted, then read by
     * handleBackgroundMessage.
     */
    private String mNowPassword;
    private String mNewPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_activity_change_password);
        initTitleBar();
        initView();
        initEvent();
    }

    private void initTitleBar() {
        setActivityTitle("修改密码");
    }

    private void initView() {
        mEtNowPassword = (EditText) findViewById(R.id.et_now_password);
        mEtNewPassowrd = (EditText) findViewById(R.id.et_new_password);
        mTvNowTips = (TextView) findViewById(R.id.tv_now_tips);
        mTvNewTips = (TextView) findViewById(R.id.tv_new_tips);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
    }

    /**
     * 初始化事件
     */
    private void initEvent() {
        mBtnSubmit.setOnClickListener(this);
        // Any edit hides the current-password tip and swaps the red error background back to the
        // normal input drawable.
        mEtNowPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvNowTips.setVisibility(View.GONE);
                mEtNowPassword.setBackgroundResource(R.drawable.app_et_input);
                // Padding is applied again after the drawable swap so the inset stays at 12 dp on
                // every side, converted to pixels by AppUtil.dip2px.
                mEtNowPassword.setPadding(AppUtil.dip2px(ChangePasswordActivity.this, 12.0F),
                        AppUtil.dip2px(ChangePasswordActivity.this, 12.0F),
                        AppUtil.dip2px(ChangePasswordActivity.this, 12.0F),
                        AppUtil.dip2px(ChangePasswordActivity.this, 12.0F));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Does the same reset for the new-password field and its tip.
        mEtNewPassowrd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvNewTips.setVisibility(View.GONE);
                mEtNewPassowrd.setBackgroundResource(R.drawable.app_et_input);
                mEtNewPassowrd.setPadding(AppUtil.dip2px(ChangePasswordActivity.this, 12.0F),
                        AppUtil.dip2px(ChangePasswordActivity.this, 12.0F),
                        AppUtil.dip2px(ChangePasswordActivity.this, 12.0F),
                        AppUtil.dip2px(ChangePasswordActivity.this, 12.0F));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // The background request is posted only when local validation passes.
                if (checkInput()) {
                    sendEmptyBackgroundMessage(MSG_BACK_SUBMIT);
                }
                break;
        }
    }

    /**
     * 本地校验输入数据
     *
     * @return true: 校验通过
     */
    private boolean checkInput() {
        // The checks run in order: current password empty, then new password empty, then the
        // AppUtil.isPasswordCorrect format rule. For example, current "abc" with an empty new
        // field shows the new-field tip and returns false. The new password is read only once the
        // current one is non-empty. A format failure shows the resource tip but does not give the
        // field the error background or focus.
        boolean result = false;
        mNowPassword = mEtNowPassword.getText().toString();
        if (TextUtils.isEmpty(mNowPassword)) {
            setEditFocus(mEtNowPassword);
            mTvNowTips.setText("密码不能为空！");
            mTvNowTips.setVisibility(View.VISIBLE);
            mTvNewTips.setVisibility(View.GONE);
        } else {
            mNewPassword = mEtNewPassowrd.getText().toString();
            if (TextUtils.isEmpty(mNewPassword)) {
                setEditFocus(mEtNewPassowrd);
                mTvNewTips.setText("密码不能为空！");
                mTvNewTips.setVisibility(View.VISIBLE);
                mTvNowTips.setVisibility(View.GONE);
            } else if (!AppUtil.isPasswordCorrect(mNewPassword)) {
                mTvNewTips.setText(getResources().getString(R.string.app_password_tips));
                mTvNewTips.setVisibility(View.VISIBLE);
                mTvNowTips.setVisibility(View.GONE);
            } else {
                result = true;
            }
        }
        return result;
    }

    /**
     * 设置编辑框获取焦点
     *
     * @param edittext
     */
    private void setEditFocus(EditText edittext) {
        // A null field is ignored. Otherwise the field gets the error drawable with its 12 dp
        // padding restored, and is made focusable so requestFocus can move the cursor there.
        if (edittext != null) {
            edittext.setBackgroundResource(R.drawable.app_img_input_error);
            edittext.setPadding(AppUtil.dip2px(this, 12.0F),
                    AppUtil.dip2px(this, 12.0F),
                    AppUtil.dip2px(this, 12.0F),
                    AppUtil.dip2px(this, 12.0F));
            edittext.setFocusable(true);
            edittext.setFocusableInTouchMode(true);
            edittext.requestFocus();
        }
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            // Shown from the background thread's request through this UI message, before the
            // network call starts.
            case MSG_UI_SHOW_LOADING:
                //显示进度加载框
                if (mProgressDialog == null) {
                    mProgressDialog = new ProgressDialog(this);
                }
                mProgressDialog.show();
                break;
            case MSG_UI_CHANGE_ERROR:
                // Expects msg.obj to hold the error text as a String.
                mTvNowTips.setText((String) msg.obj);
                mTvNowTips.setVisibility(View.VISIBLE);
                mTvNewTips.setVisibility(View.GONE);
                setEditFocus(mEtNowPassword);
                hideProgressDialog();
                break;
            case MSG_UI_CHANGE_FAILED:
                showToast("本次修改密码未成功，请重试");
                hideProgressDialog();
                break;
            case MSG_UI_CHANGE_SUCCEED:
                // The screen closes only when the user confirms the success dialog.
                hideProgressDialog();
                MessageDialog dialog = new MessageDialog(this, 0, "您的密码已更改！");
                dialog.setConfirmClickListener("知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                dialog.show();
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case MSG_BACK_SUBMIT:
                User user = UserManager.getCurrentUser();
                // With no current user nothing is sent, so no loading dialog appears and the
                // submit silently does nothing.
                if (user != null) {
                    sendEmptyUiMessage(MSG_UI_SHOW_LOADING);
                    ChangePasswordTask task;
                    try {
                        task = new ChangePasswordTask();
                        ChangePasswordTask.ChangePasswordResponse response
                                = task.request(user.getUserName(), mNowPassword, mNewPassword);
                        // A null response counts the same as a response that is not successful.
                        if (response != null && response.isSuccess()) {
                            // The success message is posted before the new password is saved
                            // locally, and the save then runs on this background thread.
                            sendEmptyUiMessage(MSG_UI_CHANGE_SUCCEED);
//                            如果成功修改了密码，则写入本地
                            user.setPassword(mNewPassword);
                            UserUtil.saveUserData(user);
                        } else {
                            sendEmptyUiMessage(MSG_UI_CHANGE_FAILED);
                        }
                    } catch (Exception e) {
                        // Any exception from the task is reported through the same retry toast as
                        // a failed response.
                        sendEmptyUiMessage(MSG_UI_CHANGE_FAILED);
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * 隐藏进度条
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * 启动本Activity
     *
     * @param activity 源Activity
     */
    public static void startActivity(Activity activity) {
        // A null source activity is ignored.
        if (activity != null) {
            Intent intent = new Intent(activity, ChangePasswordActivity.class);
            activity.startActivity(intent);
        }
    }
}
