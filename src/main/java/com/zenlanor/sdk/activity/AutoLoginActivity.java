/*
 * Hosts the SDK login dialog and switches between five fragments placed in one container. If the
 * SDK is not initialised, onCreate finishes at once. Otherwise it fixes the orientation, loads the
 * last cached user and adds every fragment. It then sizes the window and shows the auto-login
 * fragment, which starts logging in. showFragment hides all five and shows one, and finish and
 * onDestroy both clear the login flag and interrupt auto-login.
 */
package com.zenlanor.sdk.activity;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.zenlanor.framework.base.BaseWorkerFragmentActivity;
import android.support.v4.app.FragmentTransaction;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.fragment.AccountManagerFragment;
import com.zenlanor.sdk.fragment.AutoLoginFragment;
import com.zenlanor.sdk.fragment.LoginFragment;
import com.zenlanor.sdk.fragment.LoginLoadingFragment;
import com.zenlanor.sdk.fragment.ResetAccountFragment;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.user.UserManager;
import com.zenlanor.user.UserUtil;

public class AutoLoginActivity extends BaseWorkerFragmentActivity {

    /**
     * View codes accepted by showFragment. Any other value hides every fragment and shows none.
     */
    public static final int AUTO_LOGIN = 16;
    public static final int LOGIN_NORMAL = 17;

    public static final int LOGIN_LOADING = 18;
    public static final int RESET_ACCOUNT = 19;

    public static final int RESET_LOADING = 20;
    public static final int ACCOUNT_MANAGER = 21;

    private LoginFragment mLoginFragment;
    private LoginLoadingFragment mLoginLoadingFragment;
    private ResetAccountFragment mResetAccountFragment;
    private AutoLoginFragment mAutoLoginFragment;
    private AccountManagerFragment mAccountManagerFragment;

    private User mCacheUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Orientation and the touch-outside rule are set before super.onCreate so that the window
        // is created with them.
        if (SDKControler.isInitialize()) {
            if (SDKControler.getGameOrientation() == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            if (AppUtil.getSdkInt() >= 11) {
                setFinishOnTouchOutside(false);
            }
            super.onCreate(savedInstanceState);
            setContentView(Rx.layout.cy_activity_auto_login);
            // The cached user may be null. In that case the fragments are still created, with a
            // null user.
            mCacheUser = UserUtil.getLastestUserDataOnSPOrSDcard();
            if (mCacheUser != null) {
                UserManager.setCacheUser(mCacheUser);
            }
            initFragment();
            initOther();
        } else {
            super.onCreate(savedInstanceState);
            finish();
        }
    }

    private void initFragment() {
        mLoginFragment = LoginFragment.newInstance(mCacheUser);
        mAutoLoginFragment = AutoLoginFragment.newInstance(mCacheUser);
        mLoginLoadingFragment = LoginLoadingFragment.newInstance();
        mResetAccountFragment = ResetAccountFragment.newInstance(mCacheUser);
        mAccountManagerFragment = AccountManagerFragment.newInstance(mCacheUser);

        // All five fragments are added in one transaction so that later show/hide calls can assume
        // they exist. commitAllowingStateLoss does not throw if state was already saved.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(Rx.id.cy_fl_container, mLoginFragment);
        transaction.add(Rx.id.cy_fl_container, mAutoLoginFragment);
        transaction.add(Rx.id.cy_fl_container, mLoginLoadingFragment);
        transaction.add(Rx.id.cy_fl_container, mResetAccountFragment);
        transaction.add(Rx.id.cy_fl_container, mAccountManagerFragment);
        transaction.commitAllowingStateLoss();
    }

    private void initOther() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int[] screenSize = AppUtil.getScreenSize(this);
        int activityOrientation = SDKControler.getGameOrientation();
        int dialogWidth;
        // Portrait uses 80% of the shorter side and landscape uses 50% of the longer side. For
        // example, a 1080x1920 screen gives 864 in portrait and 960 in landscape. Only the width
        // is changed.
        if (activityOrientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            dialogWidth = (int) (Math.min(screenSize[0], screenSize[1]) * 0.8);
        } else {
            dialogWidth = (int) (Math.max(screenSize[0], screenSize[1]) * 0.5);
        }
        lp.width = dialogWidth;
        window.setAttributes(lp);
        showFragment(AUTO_LOGIN);
    }

    @Override
    public void finish() {
        // Both finish and onDestroy call this. A second call only repeats the same flag writes.
        super.finish();
        interrupteLogin();
        overridePendingTransition(Rx.anim.cy_fade_in, Rx.anim.cy_fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        interrupteLogin();
    }

    private void interrupteLogin() {
        SDKControler.sIsLogining = false;
        // fragments are not created when the SDK was not initialized
        if (mAutoLoginFragment != null) {
            mAutoLoginFragment.setIsInterrupted(true);
        }
    }

    /**
     * This relies on initFragment having run, because all five fields are dereferenced here.
     * Nothing happens once the activity is finishing.
     */
    public void showFragment(int type) {
        if (!isFinishing()) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.hide(mAutoLoginFragment).hide(mLoginFragment).hide(mLoginLoadingFragment).hide(mResetAccountFragment)
                    .hide(mAccountManagerFragment);
            switch (type) {
            case AutoLoginActivity.AUTO_LOGIN:
                transaction.show(mAutoLoginFragment);
                // The login attempt starts every time AUTO_LOGIN is shown, not only on the first
                // display.
                mAutoLoginFragment.autoLogin();
                break;
            case AutoLoginActivity.LOGIN_NORMAL:
                transaction.show(mLoginFragment);
                break;
            case AutoLoginActivity.LOGIN_LOADING:
                // LOGIN_LOADING and RESET_LOADING share one loading fragment and differ only in
                // the message set before showing it.
                mLoginLoadingFragment.setMessage("账号登录中...");
                transaction.show(mLoginLoadingFragment);
                break;
            case AutoLoginActivity.RESET_ACCOUNT:
                transaction.show(mResetAccountFragment);
                break;
            case AutoLoginActivity.RESET_LOADING:
                mLoginLoadingFragment.setMessage("账号重设中...");
                transaction.show(mLoginLoadingFragment);
                break;
            case AutoLoginActivity.ACCOUNT_MANAGER:
                transaction.show(mAccountManagerFragment);
                break;
            default:
                break;
            }
            transaction.commitAllowingStateLoss();
        }
    }
}
