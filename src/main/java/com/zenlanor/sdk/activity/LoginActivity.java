/*
 * Shows an account login form, prefilled from the last stored user, checks the input and runs the
 * login request off the UI thread. A click on the login button validates the fields and the
 * network, then login() shows the loading view and posts a background message.
 * handleBackgroundMessage performs the combined login, exchange and config request, stores the
 * user and cached data, and posts a success or failure message back. handleUiMessage restores the
 * form and either dispatches a platform event and closes, or shows a toast. onDestroy broadcasts a
 * closed action when the screen goes away with no logged-in user.
 */
package com.zenlanor.sdk.activity;

import android.content.Context;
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

import com.zenlanor.pay.ExchangeManager;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.base.BaseCommonTitleFragmentActivity;
import com.zenlanor.sdk.core.PlatformEventDispatcher;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.protocol.LoginAndExchangeAndConfigTask;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.NetWorkUtil;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.sdk.utils.ToastUtil;
import com.zenlanor.sdk.widget.LoadingView;
import com.zenlanor.user.UserManager;
import com.zenlanor.user.UserUtil;

public class LoginActivity extends BaseCommonTitleFragmentActivity {

    /**
     * UI-thread message codes posted by loginSuccess and loginFailed; their values differ from the
     * background code, so each handler only reacts to its own messages.
     */
    private static final int MSG_UI_LOGIN_SUCCESS = 0x10;
    private static final int MSG_UI_LOGIN_FAILED = 0x11;

    /**
     * Background-thread code whose obj is the User built from the form fields.
     */
    private static final int MSG_BACK_LOGIN = 0x20;

    private View mLayoutScrollView;
    private LoadingView mLoadingView;
    private EditText mUserName;
    private EditText mPassword;
    private TextView mUserNameWrong;
    private TextView mPasswordWrong;
    private Button mBtnLogin;
    private TextView mRegister;
    private TextView mFindPassword;

    /**
     * Last user read from storage in onViewFinded; when it is null, both fields start empty.
     */
    private User mCacheUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(Rx.layout.cy_activity_login);
        setActivityTitle("账号登录");

        this.initView();
        // Listeners and prefill use the views located by initView, so initView must run first.
        this.onViewFinded();
    }

    /**
     * 初始化View
     */
    private void initView() {
        mLayoutScrollView = this.findViewById(Rx.id.cy_layout_scrollview);

        mLoadingView = (LoadingView) this.findViewById(Rx.id.cy_loading);
        mLoadingView.setText("正在登录，请稍候..");

        mUserName = (EditText) this.findViewById(Rx.id.cy_et_username);
        mPassword = (EditText) this.findViewById(Rx.id.cy_et_password);
        mUserNameWrong = (TextView) this.findViewById(Rx.id.cy_tv_username_wrong_tips);
        mPasswordWrong = (TextView) this.findViewById(Rx.id.cy_tv_password_wrong_tips);
        mBtnLogin = (Button) this.findViewById(Rx.id.cy_btn_login);
        mRegister = (TextView) this.findViewById(Rx.id.cy_tv_register);
        mFindPassword = (TextView) this.findViewById(Rx.id.cy_tv_find_password);
    }

    private void onViewFinded() {
        mRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login screen is finished right after starting registration, so it is not
                // left on the back stack.
                goToRegisterByAccount();
                finish();
            }
        });

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs before the network check, so bad input shows field hints rather
                // than a network toast.
                if (checkAllInputInfo()) {
                    if (!NetWorkUtil.isNetworkAvailable(getBaseContext())) {
                        ToastUtil.showMsg("请检查您的网络连接");
                    } else {
                        // The keyboard is hidden before the loading view replaces the form.
                        hideSoftInput(getBaseContext());
                        User user = new User();
                        user.setUserName(mUserName.getText().toString());
                        user.setPassword(mPassword.getText().toString());
                        login(user);
                    }
                }
            }
        });

        mFindPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToFindPassword();
                finish();
            }
        });

        mUserName.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                }
                // Any edit to the user name hides its error hint until the next validation.
                mUserNameWrong.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Erasing the whole user name also clears the password field, so a prefilled
                // password does not stay behind.
                if (TextUtils.isEmpty(s.toString())) {
                    mPassword.setText("");
                }
            }
        });

        mPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPasswordWrong.setVisibility(View.INVISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Prefill data comes from the last saved user.
        mCacheUser = UserUtil.getLastestUserDataOnSPOrSDcard();
        
        String username = mCacheUser == null ? "" : mCacheUser.getUserName();
        String pw = mCacheUser == null ? "" : mCacheUser.getPassword();
        
        // The name is set before the password because an empty name fires afterTextChanged, which
        // clears the password; the reverse order would wipe a cached password whenever the cached
        // name is empty.
        mUserName.setText(username);
        mPassword.setText(pw);
    }

    private void goToFindPassword() {
        hideSoftInput(getBaseContext());
        Intent intent = new Intent(this, ForgetPasswordActivity.class);
        // The current name text is passed under the extra key user_username_key.
        intent.putExtra("user_username_key", mUserName.getText().toString());
        this.startActivity(intent);
    }

    private void goToRegisterByAccount() {
        hideSoftInput(getBaseContext());
        Intent intent = new Intent(this, RegisterActivity.class);
        this.startActivity(intent);
    }

    /**
     * Because of the short-circuit, a wrong user name skips the password check, so the password
     * hint keeps its previous state.
     */
    private boolean checkAllInputInfo() {
        return checkUserName() && checkPassword();
    }

    private boolean checkUserName() {
        boolean resultValue = false;
        String text = mUserName.getText().toString();
        if (TextUtils.isEmpty(text) || !AppUtil.isUserNameCorrectByLogin(text)) {
            mUserNameWrong.setVisibility(View.VISIBLE);
            // Focus moves only on a user name failure; a password failure only shows its hint.
            mUserName.requestFocus();
        } else {
            mUserNameWrong.setVisibility(View.INVISIBLE);
            resultValue = true;
        }
        return resultValue;
    }

    private boolean checkPassword() {
        boolean resultValue = false;
        String text = mPassword.getText().toString();
        if (TextUtils.isEmpty(text) || !AppUtil.isPasswordCorrect(text)) {
            mPasswordWrong.setVisibility(View.VISIBLE);
        } else {
            mPasswordWrong.setVisibility(View.INVISIBLE);
            resultValue = true;
        }
        return resultValue;
    }

    private void login(User user) {
        // The loading view replaces the form until handleUiMessage restores it.
        mLoadingView.setVisibility(View.VISIBLE);
        mLayoutScrollView.setVisibility(View.GONE);

        Message msg = this.obtainBackgroundMessage();
        msg.what = MSG_BACK_LOGIN;
        msg.obj = user;

        this.sendBackgroundMessage(msg);
    }

    @Override
    public void handleUiMessage(Message msg) {
        super.handleUiMessage(msg);

        // Both success and failure restore the form before the message type is examined.
        mLayoutScrollView.setVisibility(View.VISIBLE);
        mLoadingView.setVisibility(View.GONE);

        switch (msg.what) {
            case MSG_UI_LOGIN_SUCCESS:
                // The result is ignored once the activity is finishing, so no event is sent and
                // finish is not called twice.
                if (msg.obj != null && msg.obj instanceof User && (!isFinishing())) {
                    User user = (User) msg.obj;
                    // The login event is sent with code 1 and the user under the key extra_user,
                    // then the screen closes.
                    final int eventCode = 1;
                    Bundle data = new Bundle();
                    data.putSerializable("extra_user", user);
                    PlatformEventDispatcher.sendEvent(eventCode, data);
                    finish();
                }
                break;
            
            case MSG_UI_LOGIN_FAILED:
                if (msg.obj != null && msg.obj instanceof String && (!isFinishing())) {
                    String errorMsg = (String) msg.obj;
                    // An empty server message produces no toast; the form is still restored.
                    if (!TextUtils.isEmpty(errorMsg)) {
                        ToastUtil.showMsg(errorMsg);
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
                // Runs on the background thread, so the blocking request below does not stall the
                // UI.
                if (msg.obj != null && msg.obj instanceof User) {
                    User userTemp = (User) msg.obj;
                    String username = userTemp.getUserName();
                    String password = userTemp.getPassword();
                    long appId = SDKControler.getAppId();
                    LoginAndExchangeAndConfigTask task = new LoginAndExchangeAndConfigTask();
                    LoginAndExchangeAndConfigTask.LoginAndExchangeAndConfigResponse response = task.request(username,
                            password, appId);
                    // A null response is reported as a network failure with a fixed message, while
                    // a non-success response passes the server's own message.
                    if (response != null) {
                        if (response.isSuccess()) {
                            User user = response.getUser();
                            // The typed password is copied onto the returned user before it
                            // becomes the current user.
                            user.setPassword(password);
                            UserManager.setCurrentUser(user);
                            // 将同步的兑换列表拿去缓存使用
                            ExchangeManager.cachePayModeInfos(response.getPayModeInfos());
                            // Pay modes and config are cached before loginSuccess, so they are
                            // already stored when the UI thread dispatches the login event.
                            AppUtil.cacheConfig(response);
                            loginSuccess(user);
                        } else {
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
        Message msg = this.obtainUiMessage();
        msg.what = MSG_UI_LOGIN_SUCCESS;
        msg.obj = user;
        this.sendUiMessage(msg);
    }

    private void loginFailed(String errorMsg) {
        Message msg = this.obtainUiMessage();
        msg.what = MSG_UI_LOGIN_FAILED;
        msg.obj = errorMsg;
        this.sendUiMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The closed action is broadcast only when UserManager reports no logged-in user at
        // destroy time.
        if (!UserManager.isLogin()) {
            Context context = getBaseContext();
            Intent intent = new Intent("com.zenlanor.sdk.action_login_activity_closed");
            context.sendBroadcast(intent);
        }
    }
}
