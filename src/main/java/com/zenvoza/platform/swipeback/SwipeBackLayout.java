/*
 * Extends the base swipe-back layout by deciding once per gesture, on ACTION_DOWN, whether to
 * stand aside. The result is kept in mGiveWayToGrid for every later event of that gesture, and
 * while it holds, interception is never passed to the base class.
 */
package com.zenvoza.platform.swipeback;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.zenvoza.platform.widgets.AutoScrollGridView;

/**
 * 平台界面的右滑返回布局(SDK的SwipeBackLayout)，另外让出横向滚动的截图栏：
 * 手指落在截图栏上且截图栏不在最左边时，这次滑动交给截图栏。
 */
public class SwipeBackLayout extends com.zenlanor.sdk.swipeback.SwipeBackLayout {

	private AutoScrollGridView mAutoScrollGridView;
	private boolean mGiveWayToGrid;
	private final Rect mGridRect = new Rect();

	public SwipeBackLayout(Context context) {
		super(context);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAutoScrollGridView(AutoScrollGridView gridView) {
		mAutoScrollGridView = gridView;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The touch's raw screen coordinates are tested against the grid's visible rectangle
			// in global coordinates; with no grid set, or a hidden one, the base class handles
			// every gesture.
			mGiveWayToGrid = mAutoScrollGridView != null && mAutoScrollGridView.isShown()
					&& mAutoScrollGridView.getGlobalVisibleRect(mGridRect)
					&& mGridRect.contains((int) event.getRawX(), (int) event.getRawY())
					&& !mAutoScrollGridView.isfirst();
		}
		if (mGiveWayToGrid) {
			return false;
		}
		return super.onInterceptTouchEvent(event);
	}
}
