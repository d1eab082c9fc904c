/*
 * Second step of password recovery: it sends an SMS code to the phone passed in by the previous
 * screen and checks the code the user types. Clicks post background messages. The background
 * handler runs the request or check task and sends exactly one UI message with the result. A
 * successful check forwards the username, unixtime and token to ResetPasswordActivity. A resend
 * countdown on the request label runs through repeated delayed UI messages and is cancelled when
 * the code request fails.
 */
package com.zenlanor.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlanor.sdk.base.BaseCommonTitleFragmentActivity;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.persistence.AppPreferences;
import com.zenlanor.sdk.protocol.CheckValidateCodeTask;
import com.zenlanor.sdk.protocol.RequestValidateCodeTask;
import com.zenlanor.sdk.utils.NetWorkUtil;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.sdk.utils.ToastUtil;
import com.zenlanor.sdk.widget.LoadingView;

/**
 * 忘记密码 - 验证手机界面
 */
public class ForgetPasswordValidateActivity extends BaseCommonTitleFragmentActivity {

	private static final int MSG_REQUEST_VALIDATE_CODE = 1;
	private static final int MSG_REQUEST_VALIDATE_CODE_SUCCESS = 2;
	private static final int MSG_REQUEST_VALIDATE_CODE_FAILE = 3;

	private static final int MSG_CHECK_VALIDATE_CODE = 4;
	private static final int MSG_CHECK_VALIDATE_CODE_SUCCESS = 5;
	private static final int MSG_CHECK_VALIDATE_CODE_FAILE = 6;

	private static final int MSG_START_COUNT_DOWN = 7;

	private TextView mRemainTimesHintsText;
	private TextView mRequestValidateCodeButton; // 重新获取/已发送
	private EditText mInputValidateCodeEdit; // 输入验证码编辑框
	private EditText mUserName;
	private Button mSubmit;
	private TextView mPhoneNum;
	private LoadingView mLoadingView;
	private ScrollView mLayoutScrollView;
	
	/**
	 * Seconds left on the resend label. It goes back to 60 when the countdown ends or the code
	 * request fails.
	 */
	private int mCountDownTime = 60;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int id = Rx.layout.cy_activity_get_password_validate;
		// 横屏布局
		if (SDKControler.getSDKOrientation() == 0) {
			id = Rx.layout.cy_activity_get_password_validate_land;
		}
		setContentView(id);
		setActivityTitle(Rx.string.cy_get_back_password);

		initViews();
	}

	private void initViews() {
		mLayoutScrollView = (ScrollView) findViewById(Rx.id.cy_layout_scrollview);
		mLoadingView = (LoadingView) findViewById(Rx.id.cy_loading);
		mLoadingView.setText("正在验证，请稍候...");

		mUserName = (EditText) findViewById(Rx.id.cy_get_password_accout);
		String username = getIntent().getStringExtra("user_username_key");
		mUserName.setText(username);

		String phone = getIntent().getStringExtra("phone");
		mPhoneNum = (TextView) findViewById(Rx.id.cy_get_password_phone);
		// The first seven characters are replaced by five asterisks, then the label text is
		// prepended. An 11-character number keeps its last four characters. StringBuffer.replace
		// clamps the end to the length, so a shorter value becomes asterisks only.
		if (!TextUtils.isEmpty(phone)) {
			StringBuffer sb = new StringBuffer(phone);
			sb.replace(0, 7, "*****");
			sb.insert(0, "已绑定手机：");
			mPhoneNum.setText(sb.toString());
		}

		mRemainTimesHintsText = (TextView) findViewById(Rx.id.cy_get_dynamic_password_text);

		mRequestValidateCodeButton = (TextView) findViewById(Rx.id.cy_get_dynamic_password);
		mInputValidateCodeEdit = (EditText) findViewById(Rx.id.cy_get_dynamic_password_edittext);

		mRequestValidateCodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the network is checked here, because the phone comes from the intent and
				// not from user input.
				if (!NetWorkUtil.isNetworkAvailable(ForgetPasswordValidateActivity.this)) {
					ToastUtil.showMsg("请检查您的网络连接");
					return;
				}
				// 类型2：找回密码
				AppPreferences.getInstance().getRemainValidateTimes(2);
				sendEmptyBackgroundMessage(MSG_REQUEST_VALIDATE_CODE);
			}
		});

		mSubmit = (Button) findViewById(Rx.id.cy_btn_next_step);
		mSubmit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// The keyboard is hidden before the checks, so it closes even when one fails.
		hideSoftInput(this);
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			ToastUtil.showMsg("请检查您的网络连接");
			return;
		}
		if (TextUtils.isEmpty(mInputValidateCodeEdit.getText().toString().trim())) {
			ToastUtil.showMsg("请输入验证码");
			return;
		}

		// Only a check result clears this loading state again.
		mLoadingView.setVisibility(View.VISIBLE);
		mLayoutScrollView.setVisibility(View.GONE);
		
		sendEmptyBackgroundMessage(MSG_CHECK_VALIDATE_CODE);// 提交验证码
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		String userName = mUserName.getText().toString();
		// Both tasks use the full phone number from the intent extra, not the masked text on
		// screen.
		String mobilePhone = getIntent().getStringExtra("phone");
		Message message = new Message();
		switch (msg.what) {
		case MSG_REQUEST_VALIDATE_CODE:
			// 开始倒计时
			sendEmptyUiMessage(MSG_START_COUNT_DOWN);

			// 发送验证码申请
			RequestValidateCodeTask rvct = new RequestValidateCodeTask();
			RequestValidateCodeTask.RequestVerifiyCodeResponse rvcr = rvct.request(userName, mobilePhone, RequestValidateCodeTask.SMS_TYPE_RESET_PASSWORD);
			// 处理申请结果
			if (rvcr != null) {
				if (rvcr.isSuccess()) {
					message.what = MSG_REQUEST_VALIDATE_CODE_SUCCESS;
				} else {
					message.what = MSG_REQUEST_VALIDATE_CODE_FAILE;
					message.obj = rvcr.getRespMsg();
				}
			} else {
				// 网络请求失败,弹错误提示toast就好
				message.what = MSG_REQUEST_VALIDATE_CODE_FAILE;
				message.obj = "网络请求失败";
			}
			break;
		case MSG_CHECK_VALIDATE_CODE:
			String smsCheckCode = mInputValidateCodeEdit.getText().toString().trim();
			CheckValidateCodeTask cvct = new CheckValidateCodeTask();
			// The check sends only the phone and the code, not the username.
			CheckValidateCodeTask.CheckValidateCodeResponse resp = cvct.request(mobilePhone, smsCheckCode);
			if (resp != null) {
				if (resp.isSuccess()) {

					message.what = MSG_CHECK_VALIDATE_CODE_SUCCESS;
					// unixtime and token are packed into a Bundle because the message carries a
					// single obj.
					Bundle data = new Bundle();
					data.putString("unixTime", resp.getUnixtime());
					data.putString("token", resp.getToken());
					message.obj = data;
				} else {
					message.what = MSG_CHECK_VALIDATE_CODE_FAILE;
					message.obj = resp.getRespMsg();
				}
			} else {
				message.what = MSG_CHECK_VALIDATE_CODE_FAILE;
				message.obj = "网络请求失败";
			}
			break;
		}
		// Every background message ends in one UI message. Any other code sends what 0, which
		// matches no UI case.
		sendUiMessage(message);
	}

	@Override
	public void handleUiMessage(Message msg) {
		// Only a check result ends the loading state, so the form stays hidden while a check runs.
		if (msg.what == MSG_CHECK_VALIDATE_CODE_SUCCESS || msg.what == MSG_CHECK_VALIDATE_CODE_FAILE) {
			mLoadingView.setVisibility(View.GONE);
			mLayoutScrollView.setVisibility(View.VISIBLE);
		}
		
		switch (msg.what) {
		case MSG_REQUEST_VALIDATE_CODE_SUCCESS:
			ToastUtil.showMsg("验证码发送成功，请等待短信通知");
			// The code input is enabled only after a send succeeds.
			mInputValidateCodeEdit.setEnabled(true);

			mRemainTimesHintsText.setVisibility(View.GONE);
			// 计数
			int numbers = AppPreferences.getInstance().getRemainValidateTimes(2);
			mRemainTimesHintsText.setText("短信验证码已发送（今天剩余" + (--numbers) + "次）");

			// 更新次数
			AppPreferences.getInstance().setRemainValidateTimes(2, numbers);

			break;
		case MSG_REQUEST_VALIDATE_CODE_FAILE:
			removeUiMessages(MSG_START_COUNT_DOWN);
			mCountDownTime = 60;
			mRequestValidateCodeButton.setEnabled(true);
			mRequestValidateCodeButton.setText("重新获取");
			// obj holds either the server's message or the fixed network failure text.
			ToastUtil.showMsg((String) msg.obj);
			break;
		case MSG_CHECK_VALIDATE_CODE_SUCCESS:
			Bundle data = (Bundle) msg.obj;
			String unixTime = data.getString("unixTime");
			String token = data.getString("token");
			Intent intent = new Intent(this, ResetPasswordActivity.class);
			intent.putExtra("user_username_key", mUserName.getText().toString().trim());
			// Missing values are replaced by empty strings, so ResetPasswordActivity always gets
			// non-null unixtime and token extras.
			if (unixTime == null) {
				unixTime = "";
			}
			intent.putExtra("unixtime", unixTime);
			if (token == null) {
				token = "";
			}
			intent.putExtra("token", token);
			startActivity(intent);
			finish();
			break;
		case MSG_CHECK_VALIDATE_CODE_FAILE:
			String prompt = (String) msg.obj;
			// The wrong code is cleared, so the user types a fresh one.
			mInputValidateCodeEdit.setText("");
			if (!TextUtils.isEmpty(prompt)) {
				ToastUtil.showMsg(prompt);
			} else {
				ToastUtil.showMsg("请求失败");
			}
			break;
		case MSG_START_COUNT_DOWN:
			// The value is shown before it is lowered. Starting at 60, the label shows 60 down to
			// 1, then "0秒", which the else branch at once replaces with "重新获取" while resetting to
			// 60: 61 ticks in all.
			mRequestValidateCodeButton.setText(mCountDownTime+"秒");
			if (mCountDownTime > 0) {
				mRequestValidateCodeButton.setEnabled(false);
				mCountDownTime--;
				sendEmptyUiMessageDelayed(MSG_START_COUNT_DOWN, 1000L);
			} else {
				mCountDownTime = 60;
				mRequestValidateCodeButton.setEnabled(true);
				mRequestValidateCodeButton.setText("重新获取");
			}
			break;
		}
	}

}
