/*
 * Account-management screen hosted in AutoLoginActivity, built from an optional cached user passed
 * in the arguments. It shows the current user name. Back, reset and change-account swap fragments
 * in the host, while register, phone binding and password recovery start separate activities;
 * register and password recovery also finish the host. The bind button's label and target come
 * from mIsBindPhone. refreshBindPhoneState recomputes that flag at setup and again whenever the
 * bind-phone-state broadcast registered in setupActions arrives.
 */
package com.zenlanor.sdk.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.framework.base.BaseWorkerFragment;
import com.zenlanor.sdk.activity.AutoLoginActivity;
import com.zenlanor.sdk.activity.BindPhoneActivity;
import com.zenlanor.sdk.activity.ForgetPasswordActivity;
import com.zenlanor.sdk.activity.RegisterActivity;
import com.zenlanor.sdk.activity.UnBindPhoneActivity;
import com.zenlanor.sdk.api.User;
import com.zenlanor.sdk.utils.Rx;
import com.zenlanor.user.UserManager;

import java.util.ArrayList;

/**
 * 账号管理界面，里面包含重置账号、更换账号、注册账号、绑定/解绑手机、找回密码
 */
public class AccountManagerFragment extends BaseWorkerFragment {

	private TextView mTvCurrentUserName;
	private Button mBtnResetAccount;
	private Button mBtnChangeAccount;
	private Button mBtnRegisterAccount;
	private Button mBtnBindOrUnbindPhone;
	private Button mBtnFindPwd;
	private ImageView mIvBack;

	/**
	 * This is null when newInstance received no user, and every use below checks for that.
	 */
	private User mCacheUser;
	private AutoLoginActivity mAutoLoginActivity;
	/**
	 * True when the resolved user has a non-empty bound phone number. It decides both the button
	 * label and which activity a tap opens.
	 */
	private boolean mIsBindPhone;

	public static AccountManagerFragment newInstance(User cacheUser) {
		AccountManagerFragment raf = new AccountManagerFragment();
		// Arguments are set only for a non-null user, so onCreate's containsKey check leaves
		// mCacheUser null otherwise.
		if (cacheUser != null) {
			Bundle bundle = new Bundle();
			bundle.putSerializable("user", cacheUser);
			raf.setArguments(bundle);
		}

		return raf;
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
		return inflater.inflate(
				Rx.layout.cy_fragment_login_account_manager, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mIvBack = (ImageView) view.findViewById(Rx.id.cy_iv_back);
		mTvCurrentUserName = (TextView) view
				.findViewById(Rx.id.cy_tv_current_user_name);

		mBtnResetAccount = (Button) view
				.findViewById(Rx.id.cy_btn_reset_account);
		mBtnChangeAccount = (Button) view
				.findViewById(Rx.id.cy_btn_change_account);
		mBtnRegisterAccount = (Button) view
				.findViewById(Rx.id.cy_btn_register_account);
		mBtnBindOrUnbindPhone = (Button) view
				.findViewById(Rx.id.cy_btn_bind_or_unbind_phone);
		mBtnFindPwd = (Button) view.findViewById(Rx.id.cy_btn_find_pwd);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The cast assumes the host is AutoLoginActivity; any other host throws a
		// ClassCastException here.
		mAutoLoginActivity = (AutoLoginActivity) getActivity();

		if (mCacheUser != null) {
			String userName = "当前账号：" + mCacheUser.getUserName();
			mTvCurrentUserName.setText(userName);
		} else {
			mTvCurrentUserName.setText("账号管理");
		}

		mIvBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAutoLoginActivity.showFragment(AutoLoginActivity.AUTO_LOGIN);
			}
		});

		// 如果是自动写入的帐号才有这个按钮
		if (mCacheUser != null && mCacheUser.getIsAuto() == 1) {
			// Reset is offered only for a cached user whose isAuto flag equals 1.
			mBtnResetAccount.setVisibility(View.VISIBLE);
		} else {
			mBtnResetAccount.setVisibility(View.GONE);
		}
		mBtnResetAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAutoLoginActivity.showFragment(AutoLoginActivity.RESET_ACCOUNT);
			}

		});
		mBtnChangeAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mAutoLoginActivity.showFragment(AutoLoginActivity.LOGIN_NORMAL);
			}

		});

		mBtnRegisterAccount.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The registration activity is started before the host finishes, so the user lands
				// on the registration screen.
				goToRegisterByAccount();
				mAutoLoginActivity.finish();
			}

		});

		// This runs before the listener is attached, so the label and mIsBindPhone are correct
		// from the first tap.
		refreshBindPhoneState();
		mBtnBindOrUnbindPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// mIsBindPhone reflects the last refresh, so the target only flips after the
				// bind-phone-state broadcast triggers another refresh.
				if (!mIsBindPhone) {
					// 未绑定状态，则进入绑定手机号界面
					startActivity(new Intent(getActivity(),
							BindPhoneActivity.class));
				} else {
					// 已绑定状态，则进入解绑手机号界面
					startActivity(new Intent(getActivity(),
							UnBindPhoneActivity.class));
				}
			}

		});
		mBtnFindPwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				goToFindPassword();
				mAutoLoginActivity.finish();
			}
		});
		
		
	}

	private void goToFindPassword() {
		// When there is no cached user the extra is an empty string, so the extra is always
		// present.
		String s = "";
		if(mCacheUser == null){
			s = "";
		}else {
			s = mCacheUser.getUserName();
		}
		Intent intent = new Intent(getActivity(), ForgetPasswordActivity.class);
		intent.putExtra("user_username_key", s);
		getActivity().startActivity(intent);
		
	}

	private void goToRegisterByAccount() {
		Intent intent = new Intent(getActivity(), RegisterActivity.class);
		getActivity().startActivity(intent);
	}

	@Override
	public void setupActions(ArrayList<String> actions) {
		super.setupActions(actions);
		// Registering this action is what routes bind-phone-state broadcasts into handleBroadcast.
		actions.add("com.zenlanor.sdk.action_bind_phone_state_change");
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		super.handleBroadcast(context, intent);
		String action = intent.getAction();
		if ("com.zenlanor.sdk.action_bind_phone_state_change".equals(action)) {
			// 当绑定状态修改成功后，刷新按钮文字显示
			refreshBindPhoneState();
		}
	}

	/**
	 * Visibility depends only on whether a cached user was passed in. The phone number is looked
	 * up in order: the current user when logged in, otherwise UserManager's cached user, and
	 * finally mCacheUser. For example, with no login and no stored cache user, the passed
	 * mCacheUser's phone decides the label.
	 */
	private void refreshBindPhoneState() {
		if (mCacheUser != null) {
			mBtnBindOrUnbindPhone.setVisibility(View.VISIBLE);
		}else {
			mBtnBindOrUnbindPhone.setVisibility(View.GONE);
		}

		User user;
		if (UserManager.isLogin()) {
			user = UserManager.getCurrentUser();
		} else {
			user = UserManager.getCacheUser();
		}
		if (user == null) {
			user = mCacheUser;
		}

		String phone = "";
		if (user != null) {
			phone = user.getBindPhoneNum();
		}

		// Both null and an empty string count as unbound, so a user without a phone gets the bind
		// label.
		if (TextUtils.isEmpty(phone)) {
			mIsBindPhone = false;
		} else {
			mIsBindPhone = true;
		}

		if (!mIsBindPhone) {
			mBtnBindOrUnbindPhone.setText("绑定手机");
		} else {
			mBtnBindOrUnbindPhone.setText("解绑手机");
		}
	}

}
