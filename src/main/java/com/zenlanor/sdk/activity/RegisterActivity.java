/*
 * Shows the account registration screen and signs the new account in once the server accepts it.
 * initViews wires the clear buttons, the license link and the register button; register() runs the
 * license, network and input checks, then submitRegister hides the form and posts MSG_REGISTER.
 * handleBackgroundMessage sends the request, stores the returned user, pay modes and config, and
 * posts MSG_REGISTER_SUCCESS or MSG_REGISTER_FAILE to handleUiMessage. handleUiMessage brings the
 * form back, then on success reports the new user, broadcasts the back-to-game action and closes.
 */
package com.zenlanor.sdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlanor.framework.utils.ResourceUtil;
import com.zenlanor.pay.ExchangeManager;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.base.BaseCommonTitleFragmentActivity;
import com.zenlanor.sdk.core.MemoryCache;
import com.zenlanor.sdk.core.PlatformEventDispatcher;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.dialog.MessageDialog;
import com.zenlanor.sdk.protocol.RegisterAndExchangeAndConfigTask;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.NetWorkUtil;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.sdk.utils.ToastUtil;
import com.zenlanor.sdk.widget.LoadingView;
import com.zenlanor.user.UserManager;

import java.util.ArrayList;

/**
 * 描述：游戏账号注册的页面</br>
 */
public class RegisterActivity extends BaseCommonTitleFragmentActivity {
	// 消息常量
	private static final int MSG_REGISTER = 1;
	private static final int MSG_REGISTER_SUCCESS = 2;
	private static final int MSG_REGISTER_FAILE = 3;

	private EditText mUserName;
	private ImageView mUserNameClear;
	private TextView mRegisterAccountTips;
	private EditText mPassword;
	private ImageView mPasswordClear;
	private Button mRegister;
	private TextView mRegisterPsdTips;
	private LoadingView mLoadingView;
	private ScrollView mLayoutScrollView;
	private User mNewUser;
	private View mHiddenView;
	private TextView mAgreeLicenseText;
	private CheckBox payAgreeKugouLicense;

	private ArrayList<String> mRecommendUsernames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Load the layout resource that defines the UI for this Activity
		setContentView(Rx.layout.cy_activity_register_by_account);
		setActivityTitle("账号注册");
		initViews();
	}

	private void initViews() {
		mLayoutScrollView = (ScrollView) this.findViewById(Rx.id.cy_layout_scrollview);
		// When the orientation value is 0, the form gets side padding of 90 dp converted to
		// pixels, e.g. density 2.0 gives 180 px on each side.
		if (SDKControler.getSDKOrientation() == 0) {
			int margine = (int) (90 * getResources().getDisplayMetrics().density);
			mLayoutScrollView.setPadding(margine, 0, margine, 0);
		}
		mHiddenView = findViewById(Rx.id.cy_hidden_view);
		mLoadingView = (LoadingView) this.findViewById(Rx.id.cy_loading);
		mLoadingView.setText("正在注册，请稍候...");
		payAgreeKugouLicense = (CheckBox) this.findViewById(Rx.id.cy_agree_kugou_license);
		mAgreeLicenseText = (TextView) this.findViewById(Rx.id.cy_agree_kugou_license_text);
		mAgreeLicenseText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showLicenseDialog();
			}
		});
		mUserName = (EditText) this.findViewById(Rx.id.cy_login_username);
		mUserNameClear = (ImageView) this.findViewById(Rx.id.cy_login_username_clear);
		mUserName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The clear icon is shown only while the field has text. It is hidden rather than
				// removed, so the row layout does not shift.
				if (TextUtils.isEmpty(s))
					mUserNameClear.setVisibility(View.INVISIBLE);
				else
					mUserNameClear.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mUserNameClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mUserName.setText("");
			}
		});
		// 用户名注册提示
		mRegisterAccountTips = (TextView) this.findViewById(Rx.id.cy_register_account_tips);

		// 密码
		mPassword = (EditText) this.findViewById(Rx.id.cy_login_password);
		mPasswordClear = (ImageView) this.findViewById(Rx.id.cy_login_password_clear);
		mPassword.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (TextUtils.isEmpty(s))
					mPasswordClear.setVisibility(View.INVISIBLE);
				else
					mPasswordClear.setVisibility(View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		mPasswordClear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPassword.setText("");
			}
		});
		// 密码提示
		mRegisterPsdTips = (TextView) this.findViewById(Rx.id.cy_register_tips);
		// 注册按钮
		mRegister = (Button) this.findViewById(Rx.id.cy_summit_register_button);
		mRegister.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}

	/**
	 * 显示用户协议</br>
	 */
	private void showLicenseDialog() {
		final MessageDialog dialog = new MessageDialog(this);
		String msg = ResourceUtil.getFileFromRaw(mContext, Rx.raw.cy_license);
		dialog.setTitle("用户协议");
		// The raw license text uses "|" as its line separator, so each one becomes a real line
		// break before it is shown.
		dialog.setMessage(msg.replace("|", "\n"));
		dialog.setWindowSize(0.8, 0.8);
		dialog.setTextGravity(Gravity.LEFT);
		dialog.setCancelBtnVisible(false);
		dialog.setOkBtnText("我知道了");
		dialog.setOkButtonClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * 注册之前检查输入的账号和密码是否符合要求
	 */
	private boolean checkAllInputInfo() {
		// Short-circuits: the password is checked only when the username passes, so a bad username
		// leaves the password tip as it was.
		boolean result = false;
		if (checkUserName())
			result = checkPassword();
		return result;
	}

	private boolean checkUserName() {
		boolean result = false;
		// The username is trimmed before validation, so leading or trailing spaces never count
		// against the length rules.
		String username = mUserName.getText().toString().trim();
		if (AppUtil.isUserNameCorrectByRegister(username)) {
			mRegisterAccountTips.setVisibility(View.GONE);
			result = true;
		} else {
			mRegisterAccountTips.setVisibility(View.VISIBLE);
			// Focus moves to the username field so the user can correct it at once.
			mUserName.requestFocus();
		}
		return result;
	}

	/**
	 * 检查输入密码是否合法
	 */
	private boolean checkPassword() {
		boolean result = false;
		String userPassword = mPassword.getText().toString();
		if (AppUtil.isPasswordCorrect(userPassword)) {
			mRegisterPsdTips.setVisibility(View.GONE);
			result = true;
		} else {
			mRegisterPsdTips.setVisibility(View.VISIBLE);
		}
		return result;
	}

	/**
	 * The checks run cheapest first: license box, then network, then field rules. Any failure
	 * shows a message and returns without sending a request.
	 */
	private void register() {
		hideSoftInput(this);
		// 检查是否勾选了用户协议
		if (!payAgreeKugouLicense.isChecked()) {
			ToastUtil.showMsg("请勾选《同意C游账号用户协议》");
			return;
		}
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			ToastUtil.showMsg("请检查您的网络连接");
			return;
		}
		// 用户名长度，密码检测
		if (!checkAllInputInfo())
			return;
		submitRegister();
	}

	/**
	 * 提交注册信息</br>
	 */
	private void submitRegister() {
		// The form is hidden and the loading view shown until handleUiMessage restores both, so
		// the user cannot press register again mid-request.
		mLayoutScrollView.setVisibility(View.GONE);
		mLoadingView.setVisibility(View.VISIBLE);
		sendEmptyBackgroundMessage(MSG_REGISTER);
	}

	@Override
	public void handleBackgroundMessage(Message msg) {
		switch (msg.what) {
			case MSG_REGISTER:
				// Both fields are read again here rather than passed in the message. They are
				// trimmed the same way as in checkUserName.
				String userName = mUserName.getText().toString().trim();
				String userPassword = mPassword.getText().toString().trim();
				long appId = SDKControler.getAppId();
				Message message = new Message();
				RegisterAndExchangeAndConfigTask task = new RegisterAndExchangeAndConfigTask();
				// One request both registers the account and returns the user, pay mode list and
				// config. A null response is treated as a network failure.
				RegisterAndExchangeAndConfigTask.RegisterAndExchangeAndConfigResponse response = task.request(userName, userPassword, appId);
				if (response != null) {
					if (response.isSuccess()) {
						User user = response.getUser();
						// The password the user typed is put on the returned user before it
						// becomes the current user, so the stored account can log in again later.
						user.setPassword(userPassword);
						UserManager.setCurrentUser(user);
						ExchangeManager.cachePayModeInfos(response.getPayModeInfos());
						AppUtil.cacheConfig(response);
						message.what = MSG_REGISTER_SUCCESS;
						message.obj = user;
					} else {
						message.what = MSG_REGISTER_FAILE;
						message.obj = response.getRespMsg();
					}
				} else {
					message.what = MSG_REGISTER_FAILE;
					message.obj = "网络请求失败";
				}
				sendUiMessage(message);
				break;
		}
	}

	@Override
	public void handleUiMessage(Message msg) {
		// The form is restored before the switch, so both success and failure leave the loading
		// view hidden.
		mLayoutScrollView.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.GONE);
		String prompt;
		switch (msg.what) {
			case MSG_REGISTER_SUCCESS:
				StringBuilder sb = new StringBuilder();
				sb.append("注册成功");
				// The bonus line is added only when a coin count is cached. For example, a value
				// of "10" yields "注册成功，账号获赠 10c币 !" with "10c币" in red through Html.fromHtml.
				if (!TextUtils.isEmpty(MemoryCache.getString("register_coin_num"))) {
					sb.append("，").append("账号获赠 <font color='#ff0000'>" + MemoryCache.getString("register_coin_num") + "c币</font> !");
				}
				Spanned span = Html.fromHtml(sb.toString());
				ToastUtil.showMsg(span);
				mNewUser = (User) msg.obj;
				// 通知注册成功并返回游戏
				Bundle bundle = new Bundle();
				bundle.putSerializable("extra_user", mNewUser);
				// The new user is sent to listeners as "extra_user" before the broadcast and
				// finish, so they receive it while this screen is closing.
				PlatformEventDispatcher.sendEvent(1, bundle);
				Intent data = new Intent("com.zenlanor.sdk.action_back_to_game");
				sendBroadcast(data);
				finish();
				break;
			case MSG_REGISTER_FAILE:
				prompt = (String) msg.obj;
				// An empty server message shows no toast, and the form stays open for another try.
				if (!TextUtils.isEmpty(prompt)) {
					ToastUtil.showMsg(prompt);
				}
				break;
		}
	}

	@Override
	protected void onBackBtnClick(View v) {
		this.finish();
	}


}
