/*
 * Shows a centered, non-cancelable dialog after a successful payment, with its width taken from
 * the screen size and the SDK orientation. Callers set the order id and the rebate coin count
 * before show(). show() fills the rebate line from that count and, when the count is positive,
 * broadcasts a user-info-change action. Tapping the close icon or the back-to-game button
 * dismisses the dialog, sends event 3 with the order id, and then broadcasts the back-to-game
 * action.
 */
package com.zenlanor.sdk.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlanor.framework.base.LogUtil;
import com.zenlanor.sdk.base.BaseCommonDialog;
import com.zenlanor.sdk.core.PlatformEventDispatcher;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.Rx;

/**
 * 支付成功提示对话框
 */
public class PaySuccessDialog extends BaseCommonDialog {

	private ImageView mIvClose;
	private Button mBtnBackToGame;
	private TextView mTvGiveBackCoin;

	private String mOutOrderId;
	/**
	 * A value of zero or less hides the rebate line in show() and skips the user-info broadcast.
	 */
	private int mGiveBackCoinNum;

	public PaySuccessDialog(Activity activity) {
		this(activity, Rx.style.cy_user_center_dialog_button);
	}

	public PaySuccessDialog(Activity activity, int theme) {
		super(activity, theme);
		setContentView(Rx.layout.cy_dialog_pay_success);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		setCancelable(false);
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		int[] screenSize = AppUtil.getScreenSize(activity);
		int activityOrientation = SDKControler.getSDKOrientation();
		int width;
		// 横竖屏
		if (activityOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
			// In portrait the width is 80% of the shorter screen side, so 1080x1920 gives 864 px.
			// Otherwise it is half the longer side, which gives 960 px for the same screen.
			width = (int) (0.8 * Math.min(screenSize[0], screenSize[1]));
		} else {
			width = (int) (0.5 * Math.max(screenSize[0], screenSize[1]));
		}
		lp.width = width;
		window.setAttributes(lp);

		// initView must run before onViewFinded, because binding the listeners dereferences the
		// views that initView looks up.
		initView();
		onViewFinded();
	}

	private void initView() {
		mIvClose = (ImageView) findViewById(Rx.id.cy_iv_btn_close);
		mBtnBackToGame = (Button) findViewById(Rx.id.cy_btn_back_to_game);
		mTvGiveBackCoin = (TextView) findViewById(Rx.id.cy_tv_give_back_coin);
	}

	private void onViewFinded() {
		mIvClose.setOnClickListener(mListener);
		mBtnBackToGame.setOnClickListener(mListener);
	}

	public void setOutOrderId(String outOrderId) {
		mOutOrderId = outOrderId;
		LogUtil.d("cysdk", "ourOrderId:" + mOutOrderId);
	}

	public void setGiveBackCoinNum(int giveBackCoinNum) {
		mGiveBackCoinNum = giveBackCoinNum;
	}

	@Override
	public void show() {
		super.show();

		// The count is read only when the dialog is shown, so setGiveBackCoinNum must be called
		// before show() to take effect.
		if (mGiveBackCoinNum > 0) {
			mTvGiveBackCoin.setText("(+返利 " + mGiveBackCoinNum + "c币)");
			mTvGiveBackCoin.setVisibility(View.VISIBLE);

			mActivity.sendBroadcast(new Intent("com.zenlanor.sdk.action_user_info_change"));
		} else {
			mTvGiveBackCoin.setVisibility(View.GONE);
		}
	}

	/**
	 * The close icon and the back-to-game button share this listener, so both behave the same way.
	 */
	private View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dismiss();

			// 向外部发送一条游戏充值成功的消息，通知游戏支付成功
			Bundle bundle = new Bundle();
			// mOutOrderId is null here if setOutOrderId was never called.
			bundle.putString("extra_out_order_id", mOutOrderId);
			PlatformEventDispatcher
					.sendEvent(3,
							bundle);

			mActivity.sendBroadcast(new Intent("com.zenlanor.sdk.action_back_to_game"));
		}
	};

}
