/*
 * Activity shown as a dialog that builds the same frame as the in-window dialog: title, subclass
 * content, OK and Cancel buttons with a divider, and a close image. onCreate refuses to run before
 * the SDK is initialized, locks the orientation from the game config, then inflates the frame,
 * inserts the subclass content and sizes the transparent window. Setters change text, colours,
 * visibility and listeners afterwards. A click on a button runs its listener and then finishes the
 * activity, except that OK can be set to stay open.
 */
package com.zenlanor.sdk.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlanor.framework.base.BaseWorkerFragmentActivity;
import com.zenlanor.sdk.core.SDKControler;
import com.zenlanor.sdk.utils.AppUtil;
import com.zenlanor.sdk.utils.Rx;

public abstract class AbsDialogActivity extends BaseWorkerFragmentActivity implements OnClickListener {

	/**
	 * Set in onCreate, so setOkBtnEnable must not be called before onCreate has run.
	 */
	private Context mContext;
	protected Bundle mData;

	private View mContentView;
	private TextView mTitle;
	private Button mBtnOK;
	private Button mBtnCancel;
	private ImageView mCloseImg;
	private View mBtnDivider;

	private OnClickListener mOkBtnListener;
	private OnClickListener mCancelBtnListener;

	/**
	 * When false, OK runs its listener but leaves the activity open; Cancel and the close image
	 * always finish it.
	 */
	private boolean mOkBtnAutoDismiss = true;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate is still called before finish, as Android requires of every onCreate, but
		// no views are built on this path, so the setters must not be used.
		if (!SDKControler.isInitialize()) {
			super.onCreate(savedInstanceState);
			this.finish();
			return;
		}

		// Only the portrait value gives portrait; any other value, including the 0 returned when
		// no config is set, locks landscape.
		int sdkOrientation = SDKControler.getGameOrientation();
		if (sdkOrientation == Configuration.ORIENTATION_PORTRAIT) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 默认竖屏
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); // 默认横屏
		}

		super.onCreate(savedInstanceState);

		mContext = this;

		// requestWindowFeature must come before setContentView, as Android requires; the
		// transparent background lets only the inflated frame show.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
		// setFinishOnTouchOutside exists from API level 11, so older systems skip it; where it
		// runs, touches outside the frame do not close the activity.
		if (AppUtil.getSdkInt() >= 11) {
			this.setFinishOnTouchOutside(false);
		}

		LinearLayout container = (LinearLayout) this.getLayoutInflater().inflate(Rx.layout.cy_common_dialog,
				null);
		mTitle = (TextView) container.findViewById(Rx.id.cy_common_dialog_title_text);
		mBtnOK = (Button) container.findViewById(Rx.id.cy_common_dialog_btn_ok);
		mBtnCancel = (Button) container.findViewById(Rx.id.cy_common_dialog_btn_cancel);
		mBtnDivider = container.findViewById(Rx.id.cy_common_dialog_btn_divider);

		mCloseImg = (ImageView) container.findViewById(Rx.id.cy_common_dialog_close_img);

		mBtnOK.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		mCloseImg.setOnClickListener(this);

		LinearLayout contentLayout = (LinearLayout) container.findViewById(Rx.id.cy_common_dialog_content);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, -1);
		mContentView = this.createContentView();
		contentLayout.addView(mContentView, llp);

		this.setContentView(container);


		Window window = this.getWindow();
		window.setGravity(Gravity.CENTER_VERTICAL);
		WindowManager.LayoutParams lp = window.getAttributes();
		int[] screenSize = AppUtil.getScreenSize(this);
		int dialogWidth;
		int activityOrientation = SDKControler.getSDKOrientation();
		// Same width rule as the in-window dialog: 80% of the shorter side, e.g. 864 px on a 1080
		// x 1920 screen.
		if (activityOrientation == Configuration.ORIENTATION_PORTRAIT) {
			dialogWidth = (int) (Math.min(screenSize[0], screenSize[1]) * 0.8);
		} else {
			dialogWidth = (int) (Math.max(screenSize[0], screenSize[1]) * 0.5);
		}
		lp.width = dialogWidth;
		window.setAttributes(lp);
	}

	/**
	 * -1 keeps the current size on that side; other values are fractions of the display, e.g.
	 * heightPer 0.5 on a 1920 px tall display gives 960 px.
	 */
	public void setWindowSize(double widthPer, double heightPer) {
		Window window = this.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
	    dm = getApplicationContext().getResources().getDisplayMetrics();

	    int screenWidth = dm.widthPixels;
	    int screenHeight = dm.heightPixels;

	    if (widthPer != -1) {
	    	lp.width = (int) (screenWidth*widthPer);
	    }

	    if (heightPer != -1) {
	    	lp.height = (int) (screenHeight*heightPer);
	    }

		this.getWindow().setAttributes(lp);
	}

	protected abstract View createContentView();

	public View getContentView() {
		return mContentView;
	}

	public void setData(Bundle data) {
		this.mData = data;
	}

	public Bundle getData() {
		return mData;
	}

	/**
	 * Stores the auto-dismiss choice before the listener; it stays in effect for later calls of
	 * the one-argument overload.
	 */
	public void setOkButtonClickListener(OnClickListener listener, boolean okBtnAutoDismiss) {
		mOkBtnAutoDismiss = okBtnAutoDismiss;

		setOkButtonClickListener(listener);
	}

	public void setOkButtonClickListener(OnClickListener listener) {
		this.mOkBtnListener = listener;
	}

	public void setCancelButtonClickListener(OnClickListener listener) {
		this.mCancelBtnListener = listener;
	}

	public void setTitle(String title) {
		this.mTitle.setText(title);
	}

	public void setTitleGravity(int gravity) {
		this.mTitle.setGravity(gravity);
	}

	public void setOkBtnText(String okText) {
		this.mBtnOK.setText(okText);
	}

	public void setCancelBtnText(String cancelText) {
		this.mBtnCancel.setText(cancelText);
	}

	/**
	 * No bottom-bar check follows here, so the bar stays visible even with both buttons gone; the
	 * shared divider follows the last call on either button.
	 */
	public void setOkBtnVisible(boolean visible) {
		this.mBtnOK.setVisibility(visible ? View.VISIBLE : View.GONE);
		mBtnDivider.setVisibility(visible ? View.VISIBLE : View.GONE);

	}

	/**
	 * Only the text colour changes, between the light blue and gray resources; the button still
	 * takes clicks and onClick still runs the OK listener.
	 */
	public void setOkBtnEnable(boolean isEnable) {
		if (isEnable) {
			mBtnOK.setTextColor(mContext.getResources().getColor(Rx.color.cy_common_blue_light));
		} else {
			mBtnOK.setTextColor(mContext.getResources().getColor(Rx.color.cy_common_gray_lighter));
		}
	}

	public void setCancelBtnVisible(boolean visible) {
		this.mBtnCancel.setVisibility(visible ? View.VISIBLE : View.GONE);
		mBtnDivider.setVisibility(visible ? View.VISIBLE : View.GONE);

	}

	public void setCloseImgVisibility(boolean visible) {
		mCloseImg.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The listener runs before finish; the close image finishes without calling either
		// listener.
		int viewId = v.getId();
		if (viewId == Rx.id.cy_common_dialog_btn_ok) {
			if (mOkBtnListener != null) {
				mOkBtnListener.onClick(v);
			}
			if (mOkBtnAutoDismiss) {
				this.finish();
			}
		} else if (viewId == Rx.id.cy_common_dialog_btn_cancel) {
			if (mCancelBtnListener != null) {
				mCancelBtnListener.onClick(v);
			}
			this.finish();
		} else if  (viewId == Rx.id.cy_common_dialog_close_img) {
			this.finish();
		}
	}

}
