/*
 * Shows the account login form, prefilled from a cached User passed in the arguments, and drives
 * login through the hosting AutoLoginActivity. A login tap validates both fields and checks the
 * network. It then switches the activity to its loading fragment and queues the typed credentials
 * as a background message. handleBackgroundMessage runs LoginAndExchangeAndConfigTask, stores the
 * returned user, pay modes and config, and posts a success or failure UI message. handleUiMessage
 * then sends a platform event and either finishes the activity or returns it to the normal login
 * fragment. A SwitchAccountView lists saved accounts, and its toggle button is shown only while
 * UserUtil reports at least one stored user.
 */
package com.zenlanor.sdk.fragment;

import android.content.Intent;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.framework.base.BaseWorkerFragment;
import com.zenlanor.pay.ExchangeManager;
import com.zenlanor.sdk.activity.AutoLoginActivity;
import com.zenlanor.sdk.activity.ForgetPasswordActivity;
import com.zenlanor.sdk.activity.RegisterActivity;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.core.PlatformEventDispatcher;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.dialog.DebugDialog;
import com.zenlanor.sdk.protocol.LoginAndExchangeAndConfigTask;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.NetWorkUtil;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.sdk.utils.ToastUtil;
import com.zenlanor.sdk.widget.SwitchAccountView;
import com.zenlanor.user.UserManager;
import com.zenlanor.user.UserUtil;

import java.util.ArrayList;

/**
 * 规范登录页面
 *
 */
public class LoginFragment extends BaseWorkerFragment {
    /**
     * The two UI codes are posted by loginSuccess and loginFailed and read in handleUiMessage;
     * MSG_BACK_LOGIN is the only code handleBackgroundMessage acts on.
     */
    private static final int MSG_UI_LOGIN_SUCCESS = 16;
    private static final int MSG_UI_LOGIN_FAILED = 17;
    private static final int MSG_BACK_LOGIN = 32;

    private ImageView mIvBack;
    private Button mBtnRegister;
    private Button mBtnLogin;
    private TextView mTvFindPassword;
    private EditText mEtUserName;
    private EditText mEtPassword;
    private TextView mTvUserNameWrongTips;
    private TextView mTvPassowrdWrongTips;
    private ImageButton mIbSwitchAccount;
    private SwitchAccountView mSwitchAccountView;

    /**
     * Account used to prefill both fields; it stays null when newInstance got null, and then both
     * fields start empty.
     */
    private User mCacheUser;

    /**
     * Set in onActivityCreated and used by every listener to switch fragments or finish, so the
     * fragment must be hosted by an AutoLoginActivity or the cast throws ClassCastException.
     */
    private AutoLoginActivity mAutoLoginActivity;

    public static LoginFragment newInstance(User cacheUser) {
        LoginFragment fragment = new LoginFragment();
        // Arguments are attached only for a non-null user, so onCreate must check both that a
        // bundle exists and that it holds the user key.
        if (cacheUser != null) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("user", cacheUser);
            fragment.setArguments(bundle);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("user")) {
            mCacheUser = (User) bundle.getSerializable("user");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Rx.layout.cy_fragment_login_content, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mEtUserName = (EditText) view.findViewById(Rx.id.cy_et_username);
        mEtPassword = (EditText) view.findViewById(Rx.id.cy_et_password);
        mTvUserNameWrongTips = (TextView) view.findViewById(Rx.id.cy_tv_username_wrong_tips);
        mTvPassowrdWrongTips = (TextView) view.findViewById(Rx.id.cy_tv_password_wrong_tips);
        mBtnRegister = (Button) view.findViewById(Rx.id.cy_btn_register);
        mBtnLogin = (Button) view.findViewById(Rx.id.cy_btn_login);
        mTvFindPassword = (TextView) view.findViewById(Rx.id.cy_tv_find_password);
        mIvBack = (ImageView) view.findViewById(Rx.id.cy_iv_back);
        mIbSwitchAccount = (ImageButton) view.findViewById(Rx.id.ib_switch_account);
        mSwitchAccountView = (SwitchAccountView) view.findViewById(Rx.id.cy_switchaccountview);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mAutoLoginActivity = (AutoLoginActivity) getActivity();

        String userName;
        String password;
        // A missing cached user gives empty strings rather than null for both fields.
        if (mCacheUser == null) {
            userName = "";
        } else {
            userName = mCacheUser.getUserName();
        }
        if (mCacheUser == null) {
            password = "";
        } else {
            password = mCacheUser.getPassword();
        }

        mEtUserName.setText(userName);
        mEtPassword.setText(password);

        // 普通注册
        mBtnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToRegisterByAccount();
                // Registration starts as a separate activity and this login activity is finished
                // right after it, so leaving registration does not come back to this form.
                mAutoLoginActivity.finish();
            }
        });

        /** 为注册按钮设置长按事件，长按后弹出DebugDialog */
        mBtnRegister.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                // The dialog is attached to SDKControler.sCurrentActivity and the login activity
                // is finished right after. If that static is null nothing happens, but the press
                // is still consumed by returning true, so no ordinary click follows.
                if (SDKControler.sCurrentActivity != null) {
                    DebugDialog debugDialog = new DebugDialog(SDKControler.sCurrentActivity);
                    debugDialog.setWindowSize(-1.0, 0.8);
                    debugDialog.show();
                    mAutoLoginActivity.finish();
                }
                return true;
            }
        });

        // 登录
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order matters: the fields are validated first, then the network. Only when
                // both pass is the loading fragment shown, and a failed login later restores
                // LOGIN_NORMAL in handleUiMessage.
                if (checkAllInputInfo()) {
                    if (!NetWorkUtil.isNetworkAvailable(getActivity())) {
                        ToastUtil.showMsg("请检查您的网络连接");
                    } else {
                        hideSoftInput(getActivity());
                        mAutoLoginActivity.showFragment(AutoLoginActivity.LOGIN_LOADING);

                        // A fresh User carries only the typed name and password and becomes
                        // msg.obj for the background login.
                        User user = new User();
                        user.setUserName(mEtUserName.getText().toString());
                        user.setPassword(mEtPassword.getText().toString());
                        login(user);
                    }
                }
            }
        });

        mTvFindPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as registration: the recovery activity is started and this activity
                // is finished.
                goToFindPassword();
                mAutoLoginActivity.finish();
            }
        });

        // 监听文本内容变化，以便及时清除账号密码错误提示
        mEtUserName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                }
                mTvUserNameWrongTips.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the user name also clears the password, so a password filled from a
                // cached or selected account is not left under a new name.
                if (TextUtils.isEmpty(s.toString())) {
                    mEtPassword.setText("");
                }
            }
        });

        mEtPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit hides the password tip; it reappears only on the next failed
                // checkPassword.
                mTvPassowrdWrongTips.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back returns to the AUTO_LOGIN fragment inside the same activity instead of
                // finishing it.
                mAutoLoginActivity.showFragment(AutoLoginActivity.AUTO_LOGIN);
            }
        });

        // 切换账号一系列
        mSwitchAccountView.setListener(new SwitchAccountListener());

        mIbSwitchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the saved-account list; show receives the name currently in the field.
                if (mSwitchAccountView.isShow()) {
                    mSwitchAccountView.hide();
                } else {
                    mSwitchAccountView.show(mEtUserName.getText().toString());
                }
            }
        });
        mEtUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the name field closes an open account list.
                mSwitchAccountView.hide();
            }
        });
        // This runs once at setup and again after each deletion, so the toggle disappears once no
        // saved accounts remain.
        updateSwitchAccountState();
    }

    /**
     * Bridges SwitchAccountView callbacks. A selection fills both fields and ignores a null user;
     * a deletion re-checks whether the toggle button stays visible.
     */
    private class SwitchAccountListener implements SwitchAccountView.OnAccountStateListener {

        @Override
        public void onSelected(User user) {
            if (user != null) {
                mEtUserName.setText(user.getUserName());
                mEtPassword.setText(user.getPassword());
            }
        }

        @Override
        public void onDeleted(User user) {
            updateSwitchAccountState();
        }
    }

    private void updateSwitchAccountState() {
        ArrayList<User> users = UserUtil.getAllUsersOnSDCardOrderByDate();
        // A null or empty list both hide the toggle and close the list, so an empty list cannot
        // stay open.
        if (users == null || users.size() == 0) {
            mIbSwitchAccount.setVisibility(View.GONE);
            mSwitchAccountView.hide();
        } else {
            mIbSwitchAccount.setVisibility(View.VISIBLE);
        }
    }

    // ================ 切换到找回密码页面 ======================
    private void goToFindPassword() {
        // 找回密码
        hideSoftInput(getActivity());
        Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
        // The current name is passed under user_username_key and may be an empty string.
        intent.putExtra("user_username_key", mEtUserName.getText().toString());
        getActivity().startActivity(intent);
    }

    // ================ 普通注册 ======================
    private void goToRegisterByAccount() {
        hideSoftInput(getActivity());
        Intent intent = new Intent(getActivity(), RegisterActivity.class);
        getActivity().startActivity(intent);
    }

    private boolean checkAllInputInfo() {
        boolean allCorrect = false;
        // The && short-circuits: when the name fails, checkPassword is not called, so the password
        // tip keeps its previous state until the name passes.
        if (checkUserName() && checkPassword()) {
            allCorrect = true;
        }
        return allCorrect;
    }

    private boolean checkUserName() {
        boolean usernameCorrect = false;
        String usernameContent = mEtUserName.getText().toString();
        // An empty name and one rejected by AppUtil.isUserNameCorrectByLogin both show the tip;
        // only this check moves focus to its field.
        if (!TextUtils.isEmpty(usernameContent) && AppUtil.isUserNameCorrectByLogin(usernameContent)) {
            usernameCorrect = true;
            mTvUserNameWrongTips.setVisibility(View.INVISIBLE);
        } else {
            usernameCorrect = false;
            mTvUserNameWrongTips.setVisibility(View.VISIBLE);
            mEtUserName.requestFocus();
        }
        return usernameCorrect;
    }

    private boolean checkPassword() {
        boolean passowrdCorrect = false;
        String passwordContent = mEtPassword.getText().toString();
        // Unlike checkUserName, a failure here shows the tip but does not request focus.
        if (!TextUtils.isEmpty(passwordContent) && AppUtil.isPasswordCorrect(passwordContent)) {
            passowrdCorrect = true;
            mTvPassowrdWrongTips.setVisibility(View.INVISIBLE);
        } else {
            passowrdCorrect = false;
            mTvPassowrdWrongTips.setVisibility(View.VISIBLE);
        }
        return passowrdCorrect;
    }

    /**
     * 登陆请求
     *
     */
    private void login(User user) {
        // No request is made here; the User is queued as MSG_BACK_LOGIN and the request runs in
        // handleBackgroundMessage.
        Message msg = obtainBackgroundMessage();
        msg.what = MSG_BACK_LOGIN;
        msg.obj = user;
        sendBackgroundMessage(msg);
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);
        switch (msg.what) {
            case MSG_UI_LOGIN_SUCCESS:
                if (msg.obj != null && msg.obj instanceof User) {
                    // The isDetached check skips work for a removed fragment. Success sends event
                    // 1 with the user under extra_user, then shows a toast and finishes the
                    // activity.
                    if (!LoginFragment.this.isDetached()) {
                        User user = (User) msg.obj;
                        int eventCode = 1;
                        Bundle data = new Bundle();
                        data.putSerializable("extra_user", user);
                        PlatformEventDispatcher.sendEvent(eventCode, data);
                        ToastUtil.showMsg("换账号登录成功");
                        mAutoLoginActivity.finish();
                    }
                }
                break;
            case MSG_UI_LOGIN_FAILED:
                // Failure restores the normal login fragment, sends event 2 with the message under
                // extra_error_message, and shows a toast only for a non-empty message. A
                // non-String obj skips all of this, leaving the loading fragment shown.
                if (msg.obj != null && msg.obj instanceof String) {
                    if (!LoginFragment.this.isDetached()) {
                        String errorMsg = (String) msg.obj;
                        mAutoLoginActivity.showFragment(AutoLoginActivity.LOGIN_NORMAL);
                        int eventCode = 2;
                        Bundle data = new Bundle();
                        data.putString("extra_error_message", errorMsg);
                        PlatformEventDispatcher.sendEvent(eventCode, data);

                        if (!TextUtils.isEmpty(errorMsg)) {
                            ToastUtil.showMsg(errorMsg);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void handleBackgroundMessage(Message msg) {
        super.handleBackgroundMessage(msg);
        switch (msg.what) {
            case MSG_BACK_LOGIN:
                if (msg.obj != null && msg.obj instanceof User) {
                    User userTemp = (User) msg.obj;
                    String userName = userTemp.getUserName();
                    String password = userTemp.getPassword();
                    long appId = SDKControler.getAppId();

                    LoginAndExchangeAndConfigTask task = new LoginAndExchangeAndConfigTask();
                    // A single request covers login, exchange info and config for this app id; a
                    // null response is reported as a network failure.
                    LoginAndExchangeAndConfigTask.LoginAndExchangeAndConfigResponse response = task.request(userName,
                            password, appId);

                    if (response != null) {
                        if (response.isSuccess()) {
                            User user = response.getUser();
                            // The returned User gets the typed password, so the stored current
                            // user holds the password that just succeeded.
                            user.setPassword(password);
                            // The current user, the pay mode list and the config are all stored
                            // before loginSuccess posts, so they are in place when the UI message
                            // is handled.
                            UserManager.setCurrentUser(user);
                            ExchangeManager.cachePayModeInfos(response.getPayModeInfos());
                            AppUtil.cacheConfig(response);
                            loginSuccess(user);
                        } else {
                            // respMsg is forwarded as it is. If it is null the UI handler ignores
                            // the message entirely; if it is empty the handler switches back
                            // without a toast.
                            loginFailed(response.getRespMsg());
                        }
                    } else {
                        loginFailed("网络请求失败");
                    }
                }
                break;
        }
    }

    private void loginSuccess(User user) {
        // Carries the result from the background handler back to handleUiMessage.
        Message msg = obtainUiMessage();
        msg.what = MSG_UI_LOGIN_SUCCESS;
        msg.obj = user;
        sendUiMessage(msg);
    }

    private void loginFailed(String errorMsg) {
        Message msg = obtainUiMessage();
        msg.what = MSG_UI_LOGIN_FAILED;
        msg.obj = errorMsg;
        sendUiMessage(msg);
    }
}
