/*
 * Modal prompt saying the coin balance is too low. It picks a portrait or landscape layout and
 * window width from the SDK orientation, and fills the title and an optional tip cached under
 * recharge_coin_tips. It offers a close icon and a recharge button that opens RechargeActivity.
 * setContentView must run before initView, because the views are looked up in that layout.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zenlanor.sdk.activity.RechargeActivity;
import com.zenlanor.sdk.base.BaseCommonDialog;
import com.zenlanor.sdk.core.MemoryCache;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.Rx;

public class CoinNumNotEnoughDialog extends BaseCommonDialog {
	private ImageView mIvClose;
	private TextView mTvTitle;
	private Button mBtnRecharge;
	private TextView mTvTips;
	private ScrollView mScrollView;

	public CoinNumNotEnoughDialog(Activity context) {
		this(context, Rx.style.cy_user_center_dialog_button);
	}

	public CoinNumNotEnoughDialog(Activity context, int theme) {
		super(context, theme);
		int contentViewId = Rx.layout.cy_dialog_coin_num_not_enough;
		// Orientation 0 selects the landscape layout; any other value keeps the default one.
		if (SDKControler.getSDKOrientation() == 0) {
			contentViewId = Rx.layout.cy_dialog_coin_num_not_enough_land;
		}
		setContentView(contentViewId);

		getWindow().getAttributes().gravity = Gravity.CENTER;
		setCanceledOnTouchOutside(true);

		Window dialogWindow = getWindow();

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		int[] screenSize = AppUtil.getScreenSize(context);
		int activityOrientation = SDKControler.getSDKOrientation();
		int width = 0;
		// Orientation 1 uses 80% of the shorter screen side, any other uses half the longer side;
		// on a 1080x1920 screen that is 864 or 960 pixels.
		if (activityOrientation == 1) {
			width = (int) (Math.min(screenSize[0], screenSize[1]) * 0.8);
		} else {
			width = (int) (Math.max(screenSize[0], screenSize[1]) * 0.5);
		}
		lp.width = width;
		dialogWindow.setAttributes(lp);
		initView();
		onViewFinded();
	}

	private void initView() {
		mIvClose = (ImageView) findViewById(Rx.id.cy_iv_btn_close);
		mTvTitle = (TextView) findViewById(Rx.id.cy_tv_title);
		mBtnRecharge = (Button) findViewById(Rx.id.cy_btn_recharge);
		mTvTips = (TextView) findViewById(Rx.id.cy_tv_tips);
		mScrollView = (ScrollView) findViewById(Rx.id.cy_scrollView);
	}

	private void onViewFinded() {
		mTvTitle.setText("c币余额不足，请先充值c币");
		mTvTips.setText(MemoryCache.getString("recharge_coin_tips"));
		// Hides the tips area when nothing is cached, so no empty box is shown.
		if(TextUtils.isEmpty(MemoryCache.getString("recharge_coin_tips"))){			
			mScrollView.setVisibility(View.GONE);
		}else{
			mScrollView.setVisibility(View.VISIBLE);
		}
		mIvClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		mBtnRecharge.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the recharge screen from the owning activity and closes this prompt so it
				// does not stay behind it.
				Intent intent = new Intent(mActivity, RechargeActivity.class);
				mActivity.startActivity(intent);
				dismiss();
			}
		});
	}
}
