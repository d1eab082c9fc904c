/*
 * Lets a user set a new password for an account that was identified earlier, using the username,
 * unixtime and token passed in the intent. submit() validates the input, swaps the form for a
 * loading view, sets mResetPasswording and posts MSG_RESET_PASSWORD. handleBackgroundMessage sends
 * the reset request and updates the stored or current user, then clears the flag and posts the
 * result to handleUiMessage. While the flag is set, onKeyDown swallows the back key.
 */
package com.zenlanor.sdk.activity;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.base.BaseCommonTitleFragmentActivity;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.protocol.ResetPasswordTask;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.sdk.utils.ToastUtil;
import com.zenlanor.sdk.widget.LoadingView;
import com.zenlanor.user.UserManager;
import com.zenlanor.user.UserUtil;

/**
 * 描述：重置密码的页面</br>
 */
public class ResetPasswordActivity extends BaseCommonTitleFragmentActivity {
	private static final int MSG_RESET_PASSWORD = 1;
	private static final int MSG_RESET_PASSWORD_SUCCESS = 2;
	private static final int MSG_RESET_PASSWORD_FAILE = 3;

	private String mUserName;
	private EditText mEtNewPassword;
	private Button mConfirmButton;
	private LoadingView mLoadingView;
	private LinearLayout mLayoutScrollView;
	/**
	 * True from submit until the background handler finishes. onKeyDown reads it to block leaving
	 * mid-request.
	 */
	private boolean mResetPasswording;

	private String mUnixtime;
	private String mToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutResId = Rx.layout.cy_activity_get_password_input_account_or_set_psd;
		// When the orientation value is 0, the _land variant of the layout is used. Both variants
		// must contain the same view ids.
		if (SDKControler.getSDKOrientation() == 0) {
			layoutResId = Rx.layout.cy_activity_get_password_input_account_or_set_psd_land;
		}
		setContentView(layoutResId);
		setActivityTitle(Rx.string.cy_get_back_password);
		// These three extras are sent unchanged with the reset request. The username is also used
		// to find the current login user.
		mUserName = getIntent().getStringExtra("user_username_key");
		mUnixtime = getIntent().getStringExtra("unixtime");
		mToken = getIntent().getStringExtra("token");
		initViews();
	}

	private void initViews() {
		mLayoutScrollView = (LinearLayout) findViewById(Rx.id.cy_layout_scrollview);
		mEtNewPassword = (EditText) findViewById(Rx.id.cy_get_password_accout);
		mEtNewPassword.setHint("请输入新密码");
		mLoadingView = (LoadingView) findViewById(Rx.id.cy_loading);
		mLoadingView.setText("正在重置密码，请稍候..");
		mConfirmButton = (Button) findViewById(Rx.id.cy_btn_next_step);
		mConfirmButton.setText("提交");
		mConfirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	public void submit() {
		String newPwdStr = mEtNewPassword.getText().toString().trim();
		// Only a valid password hides the keyboard and starts the request. Otherwise
		// isPasswordCorrect has already shown the reason.
		if (isPasswordCorrect(newPwdStr)) {
			// 隐藏软键盘
			hideSoftInput(this);
			mLoadingView.setVisibility(View.VISIBLE);
			mLayoutScrollView.setVisibility(View.GONE);
			mResetPasswording = true;
			sendEmptyBackgroundMessage(MSG_RESET_PASSWORD);
		}
	}

	/**
	 * 检查输入的密码是否正确</br>
	 */
	public boolean isPasswordCorrect(String password) {
		boolean result = false;
		// Empty input gets its own prompt, so "请输入6-16位字母/数字" is shown only for text that was
		// typed but rejected.
		if (TextUtils.isEmpty(password)) {
			ToastUtil.showMsg("请输入新密码");
		} else if (AppUtil.isPasswordCorrect(password)) {
			result = true;
		} else {
			ToastUtil.showMsg("请输入6-16位字母/数字");
		}
		return result;
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
			case MSG_RESET_PASSWORD:
				String newPwd = mEtNewPassword.getText().toString().trim();
				android.os.Message message = new android.os.Message();
				ResetPasswordTask registerTask = new ResetPasswordTask();
				ResetPasswordTask.ResetPasswordResponse response = registerTask.request(mUserName, newPwd, mUnixtime, mToken);
				if (response != null) {
					if (response.isSuccess()) {
						String userId = response.getUserid();
						User user = null;
						// A stored user is looked up only when the server returns a non-empty user
						// id. Otherwise a new User is built from the username and the new
						// password.
						if (!TextUtils.isEmpty(userId)) {
							user = UserUtil.getUserDataFromSDCardByUserId(userId);
						}
						if (user != null) {
							user.setPassword(newPwd);
							User currentloginUser = UserManager.getCurrentUser();
							// If the reset account is the one logged in, setCurrentUser replaces
							// it with the updated copy. Any other account is only saved.
							if (currentloginUser != null && mUserName.equals(currentloginUser.getUserName())) {
								UserManager.setCurrentUser(user);
							} else {
								UserUtil.saveUserData(user);
							}
						} else {
							user = new User(userId, mUserName, "", newPwd);
							UserUtil.saveUserData(user);
						}
						message.what = MSG_RESET_PASSWORD_SUCCESS;
					} else {
						message.what = MSG_RESET_PASSWORD_FAILE;
						message.obj = response.getRespMsg();
					}
				} else {
					message.what = MSG_RESET_PASSWORD_FAILE;
					message.obj = "网络请求失败";
				}
				// The flag is cleared before the UI message is sent, so back works again once the
				// result arrives.
				mResetPasswording = false;
				sendUiMessage(message);
				break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		String prompt;
		mLoadingView.setVisibility(View.GONE);
		mLayoutScrollView.setVisibility(View.VISIBLE);
		switch (msg.what) {
			case MSG_RESET_PASSWORD_SUCCESS:
				ToastUtil.showMsg("该账号密码修改成功！");
				finish();
				break;
			case MSG_RESET_PASSWORD_FAILE:
				prompt = (String) msg.obj;
				// The failure text is shown as given, whether it is the server message or the
				// network-failure string.
				ToastUtil.showMsg(prompt);
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Only a back key-down is intercepted, and only while a reset is running. Every other key
		// goes to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (mResetPasswording) {
				result = true;
				ToastUtil.showMsg("正在操作中，请稍候..");
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
