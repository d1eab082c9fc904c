/*
 * FrameLayout that takes over the activity's decor content and lets the user drag it to the right
 * from the left edge with ViewDragHelper. On release, the content settles either fully off-screen
 * or back at 0. computeScroll drives the settle animation frame by frame and, once it stops with
 * mFinishing set, finishes the activity with no transition. scrollToFinishActivity starts the same
 * slide from code.
 */
package com.zenlanor.sdk.swipeback;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 包住Activity内容的布局：从左边缘向右滑动超过一定距离时把内容滑出并关闭Activity
 */
public class SwipeBackLayout extends FrameLayout {

	/**
	 * Fraction of the width the content must pass on release to finish: on a 1080px view, a left
	 * edge beyond 324px finishes.
	 */
	private static final float SCROLL_THRESHOLD = 0.3f;

	private Activity mActivity;
	private View mContentView;
	private ViewDragHelper mDragHelper;
	private boolean mEnable = true;
	private boolean mFinishing;

	public SwipeBackLayout(Context context) {
		this(context, null);
	}

	public SwipeBackLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, new DragCallback());
		mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
		// ViewDragHelper takes pixels per second, so 400 dp/s is scaled by density, giving 1200
		// px/s at density 3.
		mDragHelper.setMinVelocity(400 * getResources().getDisplayMetrics().density);
	}

	public void setEnableGesture(boolean enable) {
		mEnable = enable;
	}

	/**
	 * 把Activity的内容移到本布局中
	 */
	public void attachToActivity(Activity activity) {
		mActivity = activity;
		ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
		// The decor's first child holds the activity's content. It is reparented under this
		// layout, and this layout is then added to the decor in its place.
		View decorChild = decor.getChildAt(0);
		decor.removeView(decorChild);
		addView(decorChild);
		mContentView = decorChild;
		decor.addView(this);
	}

	public void scrollToFinishActivity() {
		// Before attachment there is nothing to slide, so the activity is finished at once.
		if (mContentView == null) {
			finishActivity();
			return;
		}
		mDragHelper.smoothSlideViewTo(mContentView, getWidth(), 0);
		// Set after the slide starts, so that computeScroll finishes the activity when settling
		// ends.
		mFinishing = true;
		ViewCompat.postInvalidateOnAnimation(this);
	}

	private void finishActivity() {
		if (mActivity != null && !mActivity.isFinishing()) {
			mActivity.finish();
			mActivity.overridePendingTransition(0, 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (!mEnable) {
			return false;
		}
		try {
			return mDragHelper.shouldInterceptTouchEvent(event);
		} catch (ArrayIndexOutOfBoundsException e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mEnable) {
			return false;
		}
		mDragHelper.processTouchEvent(event);
		// Claims every event while enabled, so the drag helper keeps receiving the rest of the
		// gesture.
		return true;
	}

	@Override
	public void computeScroll() {
		// True while the settle is still moving, so another frame is requested. The first frame
		// where it has stopped triggers finishing if requested.
		if (mDragHelper.continueSettling(true)) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else if (mFinishing) {
			mFinishing = false;
			finishActivity();
		}
	}

	private class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// Only the content view can be captured, and only when the touch began at the left
			// edge.
			return child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
		}

		@Override
		public int getViewHorizontalDragRange(View child) {
			// A positive range is what lets ViewDragHelper start a horizontal drag on the child;
			// the real bounds come from clampViewPositionHorizontal.
			return 1;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Keeps left between 0 and the child width: dragging to -20 gives 0, and dragging to
			// 1200 on a 1080px child gives 1080.
			return Math.min(child.getWidth(), Math.max(left, 0));
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			int width = releasedChild.getWidth();
			// Any rightward fling finishes, and so does a slow release past the threshold. For
			// example, with width 1080 and left 400, 400 > 324 finishes even at zero velocity.
			boolean finish = xvel > 0 || releasedChild.getLeft() > width * SCROLL_THRESHOLD;
			mDragHelper.settleCapturedViewAt(finish ? width : 0, 0);
			mFinishing = finish;
			// Invalidating leads to computeScroll, which runs the settle started above.
			invalidate();
		}
	}
}
