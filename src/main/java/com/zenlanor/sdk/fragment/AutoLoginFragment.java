/*
 * Runs the automatic sign-in step of AutoLoginActivity. After a 1.7 s pause it logs in the cached
 * user or, when there is none, asks the server to auto-register an account. The request runs in
 * handleBackgroundMessage, which on success stores the user, the pay mode infos and the config,
 * and then posts a UI message. handleUiMessage sends event 1 with the user and finishes the host;
 * on failure it switches to the normal login fragment and sends event 2 with the error text.
 * mIsInterrupted cancels the pending start and drops later UI results.
 */
package com.zenlanor.sdk.fragment;

import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.framework.base.BaseWorkerFragment;
import com.zenlanor.pay.ExchangeManager;
import com.zenlanor.sdk.activity.AutoLoginActivity;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.core.MemoryCache;
import com.zenlanor.sdk.core.PlatformEventDispatcher;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.protocol.AutoRegisterAndExchangeAndConfigTask;
import com.zenlanor.sdk.protocol.LoginAndExchangeAndConfigTask;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.sdk.utils.ToastUtil;
import com.zenlanor.user.UserManager;

/**
 * 自动登录界面，显示当前用户名。
 */
public class AutoLoginFragment extends BaseWorkerFragment {

	// ui
	private static final int MSG_UI_AUTO_LOGIN_SUCCESS = 16; // 自动登录成功
	/**
	 * UI codes 16–19 and background codes 32–33 are kept distinct, so each handler matches only
	 * its own set.
	 */
	private static final int MSG_UI_AUTO_LOGIN_FAILED = 17; // 自动登录失败
	private static final int MSG_UI_AUTO_REGISTER_SUCCESS = 18; // 自动注册成功
	private static final int MSG_UI_AUTO_REGISTER_FAILED = 19; // 自动注册失败

	// background
	private static final int MSG_BACK_AUTO_LOGIN = 32; // 背后自动登录
	private static final int MSG_BACK_AUTO_REGISTER = 33; // 背后自动注册

	private ImageView mIvAutoLoading;
	private TextView mTvUserName;
	private View mAccountManagerLayout;
	private TextView mTvAccountManager;

	private User mCacheUser;
	private AutoLoginActivity mAutoLoginActivity;
	/**
	 * autoLogin clears this flag, and the account-manager click or setIsInterrupted sets it. It is
	 * checked before the background request starts and again when the result reaches the UI, but
	 * not while the request itself runs.
	 */
	private boolean mIsInterrupted; // 是否打断自动登录的流程

	public static AutoLoginFragment newInstance(User cacheUser) {
		AutoLoginFragment alf = new AutoLoginFragment();
		if (cacheUser != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", cacheUser);
			alf.setArguments(bundle);
		}
		return alf;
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(Rx.layout.cy_fragment_login_auto, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mIvAutoLoading = (ImageView) view.findViewById(Rx.id.cy_iv_loading);
		mTvUserName = (TextView) view.findViewById(Rx.id.cy_tv_username);
		mAccountManagerLayout = view.findViewById(Rx.id.cy_layout_account_manager);
		mTvAccountManager = (TextView) view.findViewById(Rx.id.cy_tv_account_manager);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mAutoLoginActivity = (AutoLoginActivity) getActivity();

		Animation animation = AnimationUtils.loadAnimation(getActivity(),
				Rx.anim.cy_login_loading);
		mIvAutoLoading.startAnimation(animation);

		// The name is empty when there is no cached user, which is also the case that leads to
		// auto-registration.
		String s = mCacheUser == null ? "" : mCacheUser.getUserName();
		mTvUserName.setText(s);

		mTvAccountManager.setText("更换账号/绑定/找回密码");

		mAccountManagerLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting the flag before switching fragments makes a pending delayed start skip,
				// and handleUiMessage ignores any result already in flight.
				mIsInterrupted = true;
				mAutoLoginActivity.showFragment(AutoLoginActivity.ACCOUNT_MANAGER);
			}
		});
	}

	/**
	 * Nothing in this class calls this method, so the host must call it. Clearing the flag first
	 * lets a retry proceed after an earlier interruption.
	 */
	public void autoLogin() {
		mIsInterrupted = false;
		// 停留1.7秒
		long delayTime = 1700;
		PlatformEventDispatcher.runOnUiThreadDelayed(new Runnable() {

			@Override
			public void run() {
				// The flag is checked when the delay fires, not when the runnable is scheduled, so
				// an interruption during the 1.7 s wait cancels the request.
				if (!mIsInterrupted) {
					if (mCacheUser != null) {
						login(mCacheUser);
					} else {
						autoRegister();
					}
				}
			}
		}, delayTime);
	}

	private void login(User user) {
		Message msg = obtainBackgroundMessage();
		msg.what = MSG_BACK_AUTO_LOGIN;
		msg.obj = user;
		sendBackgroundMessage(msg);
	}

	private void autoRegister() {
		Message msg = obtainBackgroundMessage();
		msg.what = MSG_BACK_AUTO_REGISTER;
		sendBackgroundMessage(msg);
	}
	
	/**
	 * handle an message sent to UI Thread, subclass must implementation this
	 * method
	 * 
	 * @param msg
	 */
	@Override
	public void handleUiMessage(Message msg) {
		super.handleUiMessage(msg);
		// Results that arrive after an interruption are dropped silently, so no event is sent and
		// the host stays open.
		if (mIsInterrupted) {
			return;
		}
		
		Bundle data;
		switch (msg.what) {
		case MSG_UI_AUTO_LOGIN_SUCCESS:
			// A payload that is not a User, or a detached fragment, ends handling with no event
			// and no finish.
			if (msg.obj == null || !(msg.obj instanceof User) || isDetached()) {
				return;
			}
			User user = (User) msg.obj;

			// 向外部发送一条登录成功的消息
			int eventCode = 1;
			data = new Bundle();
			data.putSerializable("extra_user", user);
			PlatformEventDispatcher.sendEvent(eventCode, data);

			mAutoLoginActivity.finish();
			break;

		case MSG_UI_AUTO_LOGIN_FAILED:
			// With a bad payload this branch just breaks, so the user is not redirected to the
			// normal login fragment.
			if (msg.obj != null && msg.obj instanceof String && !isDetached()) {
				String errorMsg = (String) msg.obj;
				mAutoLoginActivity.showFragment(AutoLoginActivity.LOGIN_NORMAL);

				// 向外部发送一条登录失败的消息
				eventCode = 2;
				data = new Bundle();
				data.putString("extra_error_message", errorMsg);
				PlatformEventDispatcher.sendEvent(eventCode, data);

				// 服务器返回的错误信息
				if (!TextUtils.isEmpty(errorMsg)) {
					ToastUtil.showMsg(errorMsg);
				}
			}
			break;

		case MSG_UI_AUTO_REGISTER_SUCCESS:
			if (msg.obj == null || !(msg.obj instanceof User) || isDetached()) {
				return;
			}

			// The gift amount is read from MemoryCache under register_coin_num and wrapped in red
			// font markup for the toast.
			Spanned spanned = Html.fromHtml("自动分配账号成功，获赠 <font color='#ff0000'>"
					+ MemoryCache.getString("register_coin_num")
					+ "c币</font> !");
			ToastUtil.showMsg(spanned);

			user = (User) msg.obj;

			// 向外部发送一条登录成功的消息
			eventCode = 1;
			data = new Bundle();
			data.putSerializable("extra_user", user);
			PlatformEventDispatcher.sendEvent(eventCode, data);

			mAutoLoginActivity.finish();
			break;

		case MSG_UI_AUTO_REGISTER_FAILED:
			// Unlike the login failure case, no toast shows the server message here.
			if (msg.obj != null && msg.obj instanceof String && !isDetached()) {
				String errorMsg = (String) msg.obj;
				mAutoLoginActivity.showFragment(AutoLoginActivity.LOGIN_NORMAL);

				// 向外部发送一条登录失败的消息
				eventCode = 2;
				data = new Bundle();
				data.putString("extra_error_message", errorMsg);
				PlatformEventDispatcher.sendEvent(eventCode, data);
			}
			break;
		}
	}
	
	
	/**
	 * handle an message sent to Background Thread, subclass must implementation
	 * this method
	 * 
	 * @param msg
	 */
	@Override
	public void handleBackgroundMessage(Message msg) {
		super.handleBackgroundMessage(msg);
		switch (msg.what) {
		// This runs on the background thread, so the blocking request does not stall the UI. A
		// missing or non-User obj means no request is made and no UI message is sent.
		case MSG_BACK_AUTO_LOGIN:
			if (msg.obj != null && msg.obj instanceof User) {
				User userTemp = (User) msg.obj;
				String userName = userTemp.getUserName();
				String password = userTemp.getPassword();

				long appId = SDKControler.getAppId();
				LoginAndExchangeAndConfigTask task = new LoginAndExchangeAndConfigTask();
				// A null response is reported with a fixed network-failure message, while an
				// unsuccessful response forwards the server's respMsg.
				LoginAndExchangeAndConfigTask.LoginAndExchangeAndConfigResponse response = task.request(
						userName, password, appId);

				if (response != null) {
					if (response.isSuccess()) {
						// The password used for the request is copied onto the returned user
						// before it becomes the current user.
						User user = response.getUser();
						// 登录成功后把密码放置到user里面
						user.setPassword(password);

						// The current user, the pay modes and the config are all stored before the
						// success message is posted.
						UserManager.setCurrentUser(user);
						ExchangeManager.cachePayModeInfos(response
								.getPayModeInfos());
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
		case MSG_BACK_AUTO_REGISTER:
			// Auto-register needs only the app id, and no password is added to the returned user
			// here.
			long appId = SDKControler.getAppId();
			AutoRegisterAndExchangeAndConfigTask task = new AutoRegisterAndExchangeAndConfigTask();
			AutoRegisterAndExchangeAndConfigTask.AutoRegisterAndExchangeAndConfigResponse response = task
					.request(appId);
			if (response != null) {
				if (response.isSuccess()) {
					User user = response.getUser();
					UserManager.setCurrentUser(user);
					ExchangeManager.cachePayModeInfos(response
							.getPayModeInfos());
					AppUtil.cacheConfig(response);

					autoRegisterSuccess(user);
				} else {
					autoRegisterFailed(response.getRespMsg());
				}

			} else {
				autoRegisterFailed("网络请求失败");
			}
			break;

		}
	}

	/**
	 * These four helpers wrap a result in a UI message from the background thread, and
	 * handleUiMessage acts on it.
	 */
	private void loginSuccess(User user) {
		Message msg = obtainUiMessage();
		msg.what = MSG_UI_AUTO_LOGIN_SUCCESS;
		msg.obj = user;
		sendUiMessage(msg);
	}

	private void loginFailed(String errorMsg) {
		Message msg = obtainUiMessage();
		msg.what = MSG_UI_AUTO_LOGIN_FAILED;
		msg.obj = errorMsg;
		sendUiMessage(msg);
	}

	private void autoRegisterSuccess(User user) {
		Message msg = obtainUiMessage();
		msg.what = MSG_UI_AUTO_REGISTER_SUCCESS;
		msg.obj = user;
		sendUiMessage(msg);
	}

	private void autoRegisterFailed(String errorMsg) {
		Message msg = obtainUiMessage();
		msg.what = MSG_UI_AUTO_REGISTER_FAILED;
		msg.obj = errorMsg;
		sendUiMessage(msg);
	}

	/**
	 * Lets the host stop the flow from outside, with the same effect as tapping account
	 * management.
	 */
	public void setIsInterrupted(boolean isInterrupted) {
		mIsInterrupted = isInterrupted;
	}
}
