/*
 * Activity base that inflates a SwipeBackLayout in onCreate. In onPostCreate, after the subclass
 * has set its content, it moves the window content into that layout. The swipe methods all
 * delegate to the layout.
 */
package com.zenlanor.sdk.swipeback;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.zenlanor.sdk.base.BaseSDKWorkerFragmentActivity;
import com.zenlanor.sdk.utils.Rx;

/**
 * 可右滑返回的sdk界面基类，内容放在SwipeBackLayout(cy_swipeback_layout)中
 */
public class SwipeBackActivity extends BaseSDKWorkerFragmentActivity implements SwipeBackActivityBase {

	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent, because attachToActivity adds it to the decor view itself.
		mSwipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(Rx.layout.cy_swipeback_layout, null);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Skipped when the activity already called finish during creation, so a closing window is
		// not reparented.
		if (!isFinishing()) {
			mSwipeBackLayout.attachToActivity(this);
		}
	}

	@Override
	public SwipeBackLayout getSwipeBackLayout() {
		return mSwipeBackLayout;
	}

	@Override
	public void setSwipeBackEnable(boolean enable) {
		getSwipeBackLayout().setEnableGesture(enable);
	}

	@Override
	public void scrollToFinishActivity() {
		getSwipeBackLayout().scrollToFinishActivity();
	}
}
