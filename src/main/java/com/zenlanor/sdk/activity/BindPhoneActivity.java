/*
 * Screen for binding a phone number to the current account: one button asks the server for an SMS
 * code, another submits the phone and the code. Clicks check the network and the input, then post
 * a background message. handleBackgroundMessage runs the protocol task and posts a UI message
 * carrying the result, which handleUiMessage turns into a countdown, a toast, a progress dialog or
 * a local user update. The account comes from the logged-in user when there is one and from the
 * cached user otherwise, both for the displayed name and for the requests.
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
import com.zenlanor.sdk.protocol.BindPhoneTask;
import com.zenlanor.sdk.protocol.RequestValidateCodeTask;
import com.zenlanor.sdk.utils.NetWorkUtil;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.sdk.utils.ToastUtil;
import com.zenlanor.user.UserManager;
import com.zenlanor.user.UserUtil;

/**
 * 绑定手机界面
 */
public class BindPhoneActivity extends BaseCommonTitleFragmentActivity implements View.OnClickListener {
	/**
	 * Length of the resend lockout in seconds. The countdown starts from this value and goes back
	 * to it when the countdown ends or the code request fails.
	 */
	private static final int COUNT_DOWNLOAD_MAX = 60;

	/**
	 * handleBackgroundMessage switches on these codes. handleUiMessage switches on the separate
	 * range of UI codes below.
	 */
	private static final int MSG_BACK_REQUEST_CHECK_CODE = 32;
	private static final int MSG_BACK_BIND_PHONE = 33;

	private static final int MSG_UI_COUNT_DOWN = 16;
	private static final int MSG_UI_LOADING = 17;
	private static final int MSG_UI_REQUEST_CHECKCODE_SUCCESS = 18;
	private static final int MSG_UI_REQUEST_CHECKCODE_FAILED = 19;
	private static final int MSG_UI_BIND_PHONE_SUCCESS = 20;
	private static final int MSG_UI_BIND_PHONE_FAILED = 21;

	private TextView mTvUserName;
	private EditText mEtPhone;
	private TextView mTvSendCheckCode;
	private EditText mEtCheckCode;
	private Button mBtnBindPhone;
	private TextView mTvRemainTimes;

	private ProgressDialog mProgressDialog;

	/**
	 * Seconds left on the resend label. Only handleUiMessage changes it, once per countdown tick.
	 */
	private int mCountDownNum = COUNT_DOWNLOAD_MAX;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(Rx.layout.cy_activity_bind_phone);
		setActivityTitle("绑定手机");
		// initView must run first, because onViewFinded sets listeners and text on the views that
		// initView looks up.
		initView();
		onViewFinded();
	}

	private void initView() {
		mTvUserName = (TextView) findViewById(Rx.id.cy_tv_username);
		mEtPhone = (EditText) findViewById(Rx.id.cy_et_bindnum);
		mTvSendCheckCode = (TextView) findViewById(Rx.id.cy_tv_getcaptcha);
		mEtCheckCode = (EditText) findViewById(Rx.id.cy_et_captchanum);
		mBtnBindPhone = (Button) findViewById(Rx.id.cy_btn_ok);
		mTvRemainTimes = (TextView) findViewById(Rx.id.cy_tv_sms_remain_time);
	}

	private void onViewFinded() {
		mTvSendCheckCode.setOnClickListener(this);
		mBtnBindPhone.setOnClickListener(this);

		// 显示用户名
		if (UserManager.isLogin()) {
			mTvUserName.setText(UserManager.getUserName());
		} else {
			mTvUserName.setText(UserManager.getCacheUserName());
		}

		// 加载对话框
		mProgressDialog = new ProgressDialog(this);
		mProgressDialog.setMessage("请稍候...");
	}

	@Override
	public void onClick(View v) {
		// Only the two views registered in onViewFinded use this listener, so any other id does
		// nothing.
		if (v.getId() == Rx.id.cy_tv_getcaptcha) {// 获取验证码按钮
			if (!NetWorkUtil.isNetworkAvailable(this)) {
				ToastUtil.showMsg("请检查您的网络连接");
				return;
			}
			if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
				ToastUtil.showMsg("请输入手机号");
				return;
			}

			// 类型3：绑定手机
			AppPreferences.getInstance().getRemainValidateTimes(3);

			hideSoftInput(this);
			// The background handler starts the countdown before it sends the SMS request, so the
			// resend label is locked before the server answers.
			sendEmptyBackgroundMessage(MSG_BACK_REQUEST_CHECK_CODE);
		} else if (v.getId() == Rx.id.cy_btn_ok) {// 提交绑定
			// The keyboard is hidden before the checks, so it closes even when a check fails.
			hideSoftInput(this);
			if (!NetWorkUtil.isNetworkAvailable(this)) {
				ToastUtil.showMsg("请检查您的网络连接");
				return;
			}
			if (TextUtils.isEmpty(mEtPhone.getText().toString().trim())) {
				ToastUtil.showMsg("请输入手机号");
				return;
			}
			if (TextUtils.isEmpty(mEtCheckCode.getText().toString().trim())) {
				ToastUtil.showMsg("请输入验证码");
				return;
			}
			// The checks above trim the input, and the background handler reads both fields
			// trimmed as well.
			sendEmptyBackgroundMessage(MSG_BACK_BIND_PHONE);
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		switch (msg.what) {
		case MSG_UI_LOADING:
			mProgressDialog.show();
			break;
		case MSG_UI_COUNT_DOWN:
			// 更新获取验证码的按钮显示
			mTvSendCheckCode.setText((mCountDownNum--) + "秒");

			// Ticks continue while the counter is strictly between 0 and 60. The tick that shows
			// "1秒" leaves 0, so the else branch re-enables the label and resets it to 60.
			if (mCountDownNum > 0 && mCountDownNum < COUNT_DOWNLOAD_MAX) {
				// 未超时，不允许重新发送请求
				mTvSendCheckCode.setEnabled(false);
				// Each tick posts the next one a second later, so the label changes once per
				// second.
				sendEmptyUiMessageDelayed(MSG_UI_COUNT_DOWN, 1000L);
			} else {
				// 超时，允许重新发送请求
				mTvSendCheckCode.setEnabled(true);
				mCountDownNum = COUNT_DOWNLOAD_MAX;
				mTvSendCheckCode.setText("重新获取");
			}
			break;
		case MSG_UI_REQUEST_CHECKCODE_SUCCESS:
			ToastUtil.showMsg("验证码发送成功，请等待短信通知");

			// 隐藏剩余次数提示
			mTvRemainTimes.setVisibility(View.GONE);
			// 计数
			int numbers = AppPreferences.getInstance().getRemainValidateTimes(3);
			mTvRemainTimes.setText("短信验证码已发送（今天剩余" + (--numbers) + "次）");
			// 更新次数
			AppPreferences.getInstance().setRemainValidateTimes(3, numbers);

			break;
		case MSG_UI_REQUEST_CHECKCODE_FAILED:
			// Pending ticks are removed so that no later tick overwrites the reset below.
			removeUiMessages(MSG_UI_COUNT_DOWN);
			// 恢复
			mTvSendCheckCode.setEnabled(true);
			mCountDownNum = COUNT_DOWNLOAD_MAX;
			mTvSendCheckCode.setText("重新获取");

			// A null task response sends an empty message, so this falls back to the generic
			// failure text.
			if (msg.obj != null && msg.obj instanceof String) {
				ToastUtil.showMsg((String) msg.obj);
			} else {
				ToastUtil.showMsg("验证码发送失败，请重试");
			}
			break;
		case MSG_UI_BIND_PHONE_SUCCESS:
			mProgressDialog.dismiss();
			ToastUtil.showMsg("已成功绑定手机");
			// 更新本地缓存的用户信息
			if (msg.obj != null && msg.obj instanceof String) {
				String phone = (String) msg.obj;
				User user = null;
				if (UserManager.isLogin()) {
					user = UserManager.getCurrentUser();
				} else {
					user = UserManager.getCacheUser();
				}
				if (user != null) {
					user.setBindPhoneNum(phone);
					UserUtil.saveUserData(user);
				}
			}
			// 发送绑定手机广播
			sendBroadcast(new Intent("com.zenlanor.sdk.action_bind_phone_state_change"));
			finish();
			break;
		case MSG_UI_BIND_PHONE_FAILED:
			mProgressDialog.dismiss();
			// An empty failure message, sent when the task returned null, closes the dialog with
			// no toast.
			if (msg.obj != null && msg.obj instanceof String) {
				ToastUtil.showMsg((String) msg.obj);
			}
			break;
		}
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		// 获取username，登录则用，未登录则用缓存的
		String userName = "";
		String password = "";
		if (UserManager.isLogin()) {
			userName = UserManager.getUserName();
			password = UserManager.getPasswrod();
		} else {
			userName = UserManager.getCacheUserName();
			password = UserManager.getCachePasswrod();
		}
		// 手机号
		String mobilePhone = mEtPhone.getText().toString().trim();
		// 验证码
		String checkCode = mEtCheckCode.getText().toString().trim();
		switch (msg.what) {
		case MSG_BACK_BIND_PHONE:
			// The loading dialog is shown through a UI message before the bind request starts.
			sendEmptyUiMessage(MSG_UI_LOADING);
			BindPhoneTask bpt = new BindPhoneTask();
			BindPhoneTask.BindPhoneResponse bpr = bpt.request(userName, password, mobilePhone, checkCode);
			if (bpr != null) {
				Message newMsg = obtainUiMessage();
				if (bpr.isSuccess()) {
					newMsg.what = MSG_UI_BIND_PHONE_SUCCESS;
					newMsg.obj = bpr.getPhone();
				} else {
					newMsg.what = MSG_UI_BIND_PHONE_FAILED;
					newMsg.obj = bpr.getRespMsg();
				}
				newMsg.sendToTarget();
			} else {
				// 返回MSG_UI_BIND_PHONE_FAILED
				sendEmptyUiMessage(MSG_UI_BIND_PHONE_FAILED);
			}
			break;
		case MSG_BACK_REQUEST_CHECK_CODE:
			// 开始倒计时
			sendEmptyUiMessage(MSG_UI_COUNT_DOWN);

			// 发送验证码申请
			RequestValidateCodeTask task = new RequestValidateCodeTask();
			RequestValidateCodeTask.RequestVerifiyCodeResponse response = task.request(userName, mobilePhone, RequestValidateCodeTask.SMS_TYPE_BIND_PHONE);
			// 处理申请结果
			if (response != null) {
				if (response.isSuccess()) {
					sendEmptyUiMessage(MSG_UI_REQUEST_CHECKCODE_SUCCESS);
				} else {
					Message newMsg = obtainUiMessage();
					newMsg.what = MSG_UI_REQUEST_CHECKCODE_FAILED;
					newMsg.obj = response.getRespMsg();
					newMsg.sendToTarget();
				}
			} else {
				// 返回MSG_UI_REQUEST_CHECKCODE_FAILED
				sendEmptyUiMessage(MSG_UI_REQUEST_CHECKCODE_FAILED);
			}
			break;
		}
	}
}
