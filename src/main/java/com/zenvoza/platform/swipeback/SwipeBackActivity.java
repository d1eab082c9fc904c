/*
 * Inflates the swipe-back layout in onCreate and attaches it to the activity in onPostCreate,
 * which runs after the subclass's onCreate has set its content. The enable and finish calls pass
 * straight through to that layout.
 */
package com.zenvoza.platform.swipeback;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.zenlanor.framework.base.BaseWorkerFragmentActivity;
import com.zenvoza.platform.R;

/**
 * 可右滑返回的平台界面基类，内容放在SwipeBackLayout(app_swipeback_layout)中
 */
public class SwipeBackActivity extends BaseWorkerFragmentActivity implements SwipeBackActivityBase {

	private SwipeBackLayout mSwipeBackLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSwipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.app_swipeback_layout, null);
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// An activity that finished during onCreate skips the attach.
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
