/*
 * Lets the user replace a cached account's username and password, then logs in as the updated
 * account. newInstance puts the User into the arguments, onCreate reads it back, and
 * onActivityCreated fills both fields from it and wires the listeners. The reset button checks
 * both fields and the network, shows the loading fragment and posts MSG_BACK_RESET_ACCOUNT.
 * handleBackgroundMessage sends the request and caches the results, then posts a success or
 * failure message that handleUiMessage turns into an event and finish(), or a return to the reset
 * screen with a toast. The background step reads mCacheUser's id and old password, so a reset
 * needs the fragment to have been created with a non-null user.
 */
package com.zenlanor.sdk.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.framework.base.BaseWorkerFragment;
import com.zenlanor.pay.ExchangeManager;
import com.zenlanor.sdk.activity.AutoLoginActivity;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.core.PlatformEventDispatcher;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.protocol.ResetAccountAndExchangeAndConfigTask;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.NetWorkUtil;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.sdk.utils.ToastUtil;
import com.zenlanor.user.UserManager;

/**
 * 重置账号
 */
public class ResetAccountFragment extends BaseWorkerFragment {

    /**
     * UI message codes posted back by the background step; obj holds the updated User on success
     * and an error String on failure.
     */
    private static final int MSG_UI_RESET_ACCOUNT_SUCCESS = 20;
    private static final int MSG_UI_RESET_ACCOUNT_FAILED = 21;

    /**
     * Code of the single background message; resetAccount posts it and handleBackgroundMessage
     * handles it.
     */
    private static final int MSG_BACK_RESET_ACCOUNT = 34;

    private AutoLoginActivity mAutoLoginActivity;
    private EditText mEtResetUserName;
    private EditText mEtResetPassword;
    private TextView mTvResetUserNameWrongTips;
    private TextView mTvResetPassowrdWrongTips;
    private Button mBtnReset;
    private TextView mTvChangeAccount;// 切换账号
    private ImageView mIvBack;// 上一步

    /**
     * Set only in onCreate from the arguments; stays null when newInstance was given null, and the
     * fields then start empty.
     */
    private User mCacheUser;// 账号缓存的用户信息

    /**
     * The arguments bundle is attached only for a non-null user, so with null there is no "user"
     * key for onCreate to find.
     */
    public static ResetAccountFragment newInstance(User user) {
        ResetAccountFragment fragment = new ResetAccountFragment();
        if (user != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", user);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 获取 mCacheUser
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.containsKey("user")) {
                mCacheUser = (User) bundle.getSerializable("user");
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so container is not used to resolve the root's layout
        // attributes.
        return inflater.inflate(Rx.layout.cy_fragment_login_reset_account, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mEtResetUserName = (EditText) view.findViewById(Rx.id.cy_et_reset_username);
        mEtResetPassword = (EditText) view.findViewById(Rx.id.cy_et_reset_password);
        mTvResetUserNameWrongTips = (TextView) view.findViewById(Rx.id.cy_tv_reset_username_wrong_tips);
        mTvResetPassowrdWrongTips = (TextView) view.findViewById(Rx.id.cy_tv_reset_password_wrong_tips);
        mBtnReset = (Button) view.findViewById(Rx.id.cy_btn_reset_account);
        mTvChangeAccount = (TextView) view.findViewById(Rx.id.cy_tv_change_account);
        mIvBack = (ImageView) view.findViewById(Rx.id.cy_iv_back);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be AutoLoginActivity, and every screen switch and finish()
        // below goes through it.
        mAutoLoginActivity = (AutoLoginActivity) getActivity();

        // Empty strings when there is no cached user; a non-null user's own values are used as
        // returned.
        String username = mCacheUser == null ? "" : mCacheUser.getUserName();
        String password = mCacheUser == null ? "" : mCacheUser.getPassword();
        mEtResetUserName.setText(username);
        mEtResetPassword.setText(password);

        // 监听用户名输入框文本变化
        mEtResetUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the tip that checkUserName showed, so the tip only reflects the
                // last check.
                mTvResetUserNameWrongTips.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Clearing the username also clears the password; that edit fires the password
                // watcher, which hides its tip too.
                if (TextUtils.isEmpty(s.toString())) {
                    mEtResetPassword.setText("");
                }
            }
        });

        // 监听密码输入框文本变化
        mEtResetPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTvResetPassowrdWrongTips.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // 切换账号
        mTvChangeAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes back to the auto-login screen without sending anything.
                mAutoLoginActivity.showFragment(AutoLoginActivity.AUTO_LOGIN);
            }
        });

        // 立即重置账号
        mBtnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network is checked only after both fields pass, and the loading screen is
                // shown before the background message is posted.
                if (checkAllInputInfo()) {
                    if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
                        ToastUtil.showMsg("请检查您的网络连接");
                    } else {
                        hideSoftInput(getActivity());
                        // 显示重置加载页面
                        mAutoLoginActivity.showFragment(AutoLoginActivity.RESET_LOADING);
                        // 执行重置账号操作
                        resetAccount();
                    }
                }
            }
        });

        // 返回上一页
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mAutoLoginActivity.showFragment(AutoLoginActivity.AUTO_LOGIN);
            }
        });

    }

    // 检查所有输入信息

    private boolean checkAllInputInfo() {
        // Because && short-circuits, a bad username leaves the password unchecked and its tip as
        // it was.
        return checkUserName() && checkPassword();
    }

    private boolean checkUserName() {
        boolean result = false;
        String userName = mEtResetUserName.getText().toString();
        // Fails on empty input or when AppUtil's login username rule rejects it; focus then moves
        // to the username field so it can be corrected.
        if (TextUtils.isEmpty(userName) || !AppUtil.isUserNameCorrectByLogin(userName)) {
            mTvResetUserNameWrongTips.setVisibility(View.VISIBLE);
            mEtResetUserName.requestFocus();
        } else {
            result = true;
            mTvResetUserNameWrongTips.setVisibility(View.INVISIBLE);
        }
        return result;
    }

    private boolean checkPassword() {
        boolean result = false;
        String password = mEtResetPassword.getText().toString();
        // The same pattern with AppUtil.isPasswordCorrect, but focus is not moved on failure.
        if (TextUtils.isEmpty(password) || !AppUtil.isPasswordCorrect(password)) {
            mTvResetPassowrdWrongTips.setVisibility(View.VISIBLE);
        } else {
            mTvResetPassowrdWrongTips.setVisibility(View.INVISIBLE);
            result = true;
        }
        return result;
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {

            // 重置账号成功
            case MSG_UI_RESET_ACCOUNT_SUCCESS:
                // Ignored once the fragment is detached; instanceof is already false for null, so
                // the null test adds nothing.
                if (msg.obj != null && msg.obj instanceof User && !isDetached()) {
                    User updateUser = (User) msg.obj;

                    // 发送事件 1，携带更新后的用户
                    int eventCode = 1;
                    // Event code 1 carries the updated user under "extra_user" through
                    // PlatformEventDispatcher.
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("extra_user", updateUser);
                    PlatformEventDispatcher.sendEvent(eventCode, bundle);

                    ToastUtil.showMsg("重设账号登录成功");
                    // Closes the whole AutoLoginActivity rather than switching fragments.
                    mAutoLoginActivity.finish();
                }
                break;

            // 重置账号失败
            case MSG_UI_RESET_ACCOUNT_FAILED:
                if (msg.obj != null && msg.obj instanceof String && !isDetached()) {
                    // 显示失败的界面
                    mAutoLoginActivity.showFragment(AutoLoginActivity.RESET_ACCOUNT);
                    String errorMsg = (String) msg.obj;
                    ToastUtil.showMsg(errorMsg);
                }
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {

            // 执行重置账号操作
            case MSG_BACK_RESET_ACCOUNT:

                // 用户ID
                String userid = mCacheUser.getUserId();
                // 新用户名
                String newUsername = mEtResetUserName.getText().toString();
                // 旧密码
                String oldPassword = mCacheUser.getPassword();
                // 新密码
                String password = mEtResetPassword.getText().toString();
                // appId
                long appId = SDKControler.getAppId();

                // Sends the cached user id and old password, the typed new username and password,
                // and the app id; request returns the response object directly.
                ResetAccountAndExchangeAndConfigTask raTask = new ResetAccountAndExchangeAndConfigTask();
                ResetAccountAndExchangeAndConfigTask.ResetAccountAndExchangeAndConfigResponse response = raTask.request(userid, newUsername,
                        oldPassword, password, appId);
                // A null response is reported with a fixed network-failure message.
                if (response != null) {

                    // 重置账号成功
                    if (response.isSuccess()) {

                        User user = response.getUser();
                        // The response's user gets the typed new password, so the copy stored as
                        // current user and sent to the UI carries it.
                        user.setPassword(password);

                        // 更新 当前登录用户
                        UserManager.setCurrentUser(user);

                        // 持久化账号支付方式
                        ExchangeManager.cachePayModeInfos(response.getPayModeInfos());

                        // 缓存配置信息
                        AppUtil.cacheConfig(response);

                        // The current user, pay modes and config are all cached before the success
                        // message is posted.
                        resetAccountSuccess(user);
                    } else {
                        // 重置账号失败
                        String errorMsg = response.getRespMsg();
                        // If getRespMsg returns null, handleUiMessage's instanceof String check
                        // drops the message.
                        resetAccountFailed(errorMsg);
                    }
                } else {
                    resetAccountFailed("网络请求失败");
                }

                // Whatever the outcome, exactly one UI message is posted per request.
                break;
        }
    }

    // 执行重置账号操作
    private void resetAccount() {
        // Posts to the base class's background channel, which handleBackgroundMessage serves.
        Message msg = obtainBackgroundMessage();
        msg.what = MSG_BACK_RESET_ACCOUNT;
        sendBackgroundMessage(msg);
    }

    // 重置账号成功
    private void resetAccountSuccess(User updateUser) {
        // The User rides in msg.obj to the MSG_UI_RESET_ACCOUNT_SUCCESS branch.
        Message msg = obtainUiMessage();
        msg.what = MSG_UI_RESET_ACCOUNT_SUCCESS;
        msg.obj = updateUser;
        sendUiMessage(msg);
    }

    // 重置账号失败
    private void resetAccountFailed(String errorMsg) {
        // The error text rides in msg.obj; the UI branch only acts when it is a String.
        Message msg = obtainUiMessage();
        msg.what = MSG_UI_RESET_ACCOUNT_FAILED;
        msg.obj = errorMsg;
        sendUiMessage(msg);
    }

}
