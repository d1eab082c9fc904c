/*
 * First step of password recovery: the user enters an account name, and the server is asked
 * whether that account has a bound phone. submit hides the form behind a loading view and posts a
 * background message. The background handler runs the check and always sends one UI message. The
 * UI handler restores the form and either opens the validation screen with the phone number and
 * trimmed name, or shows service contact tips when no phone is bound.
 */
package com.zenlanor.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.sdk.base.BaseCommonTitleFragmentActivity;
import com.zenlanor.sdk.core.MemoryCache;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.protocol.CheckUserBindedPhoneTask;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.sdk.utils.ToastUtil;
import com.zenlanor.sdk.widget.LoadingView;

/**
 * 忘记密码 - 输入用户名界面
 * 
 */
public class ForgetPasswordActivity extends BaseCommonTitleFragmentActivity {

	private static final int MSG_CHECK_PHONE_BINDED = 1;
	private static final int MSG_CHECK_PHONE_BINDED_SUCCESS = 2;
	private static final int MSG_CHECK_PHONE_BINDED_FAILE = 3;

	private EditText mUserName;
	private TextView mTvServiceQQ, mTvServicePhone;
	private Button mNextStepBtn;
	private LoadingView mLoadingView;
	private View mLayoutScrollView;
	private LinearLayout mNoBindPhoneTipLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int id = Rx.layout.cy_activity_get_password_input_account_or_set_psd;
		// 横屏布局
		if (SDKControler.getSDKOrientation() == 0) {
			id = Rx.layout.cy_activity_get_password_input_account_or_set_psd_land;
		}
		setContentView(id);

		setActivityTitle(Rx.string.cy_get_back_password);
		initViews();
	}

	private void initViews() {
		mLayoutScrollView = findViewById(Rx.id.cy_layout_scrollview);

		mLoadingView = (LoadingView) findViewById(Rx.id.cy_loading);
		mLoadingView.setText("正在操作，请稍候..");

		mNoBindPhoneTipLayout = (LinearLayout) findViewById(Rx.id.cy_layout_no_bind_phone);

		mTvServiceQQ = (TextView) findViewById(Rx.id.cy_tv_service_qq);
		mTvServicePhone = (TextView) findViewById(Rx.id.cy_tv_service_phone);

		mUserName = (EditText) findViewById(Rx.id.cy_get_password_accout);
		// The name field is prefilled from the caller's extra. A missing or empty extra leaves it
		// blank.
		String userName = getIntent().getStringExtra("user_username_key");
		if (!TextUtils.isEmpty(userName)) {
			mUserName.setText(userName);
		}

		mNextStepBtn = (Button) findViewById(Rx.id.cy_btn_next_step);
		mNextStepBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		if (TextUtils.isEmpty(mUserName.getText().toString())) {
			ToastUtil.showMsg("请输入用户名");
			return;
		}
		this.hideSoftInput(this);

		// The form stays hidden until handleUiMessage runs, which brings it back for every
		// message.
		mLoadingView.setVisibility(View.VISIBLE);
		mLayoutScrollView.setVisibility(View.GONE);

		// 发送申请
		sendEmptyBackgroundMessage(MSG_CHECK_PHONE_BINDED);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		String userName = mUserName.getText().toString();
		// One message is sent at the end in every case. A code other than MSG_CHECK_PHONE_BINDED
		// sends what 0, which only restores the form.
		Message message = new Message();
		switch (msg.what) {
		case MSG_CHECK_PHONE_BINDED:
			// 校验是否有绑定手机
			CheckUserBindedPhoneTask task = new CheckUserBindedPhoneTask();
			CheckUserBindedPhoneTask.CheckIsBindPhoneResponse response = task.request(userName);
			if (response != null) {
				if (response.isSuccess()) {
					// 处理返回
					AppUtil.cacheConfig(response);

					message.what = MSG_CHECK_PHONE_BINDED_SUCCESS;
					// 绑定的手机号
					message.obj = response.getBindedPhone();
				} else {
					// 请求失败
					message.what = MSG_CHECK_PHONE_BINDED_FAILE;
					message.obj = response.getRespMsg();
				}
			} else {
				// 网络请求失败
				message.what = MSG_CHECK_PHONE_BINDED_FAILE;
				// A null response gets a fixed text so that the failure toast has a message.
				message.obj = "网络请求失败";
			}
			break;
		}
		sendUiMessage(message);
	}

	@Override
	public void handleUiMessage(Message msg) {
		mLayoutScrollView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);

		switch (msg.what) {
		case MSG_CHECK_PHONE_BINDED_SUCCESS:
			String phone = (String) msg.obj;
			// 绑定了手机才有手机号
			if (!TextUtils.isEmpty(phone)) {
				Intent intent = new Intent(this, ForgetPasswordValidateActivity.class);
				intent.putExtra("phone", phone);
				// The trimmed name is passed on, while the request used the untrimmed field text.
				intent.putExtra("user_username_key",
						mUserName.getText().toString().trim());
				startActivity(intent);
				// This screen finishes, so going back from validation skips it.
				finish();
			} else {
				mTvServiceQQ.setText(MemoryCache.getString("qq_tips"));
				mTvServicePhone.setText(MemoryCache.getString("phone_tips"));
				mNoBindPhoneTipLayout.setVisibility(View.VISIBLE);
				mNextStepBtn.setVisibility(View.GONE);
			}
			break;
		case MSG_CHECK_PHONE_BINDED_FAILE:
			String errorMsg = (String) msg.obj;
			if (!TextUtils.isEmpty(errorMsg)) {
				ToastUtil.showMsg(errorMsg);
			} else {
				ToastUtil.showMsg("请求网络失败");
			}
			break;
		}
	}

}
