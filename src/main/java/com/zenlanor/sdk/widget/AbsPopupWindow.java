/*
 * Base for popups anchored to a view. Each show clears and refills the action item list, lets the
 * subclass measure and position the content against the anchor's screen rectangle, and then shows
 * the PopupWindow at the stored coordinates. Subclasses must report the position through
 * setWidgetSpecs and setWidgetSpecsX inside onMeasureAndLayout, because show reads mX and mY right
 * after it. The popup is focusable, closes on outside touch, and passes its dismissal on to
 * onDismiss.
 */
package com.zenlanor.sdk.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;

/**
 * 锚定在某个View上的弹出窗口基类：子类填充内容、计算位置(setWidgetSpecs/setWidgetSpecsX)
 */
public abstract class AbsPopupWindow {

	private PopupWindow mWindow;
	private View mContentView;
	private ArrayList<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private int mX;
	private int mY;
	private boolean mShowAbove;

	public AbsPopupWindow(Context context) {
		mWindow = new PopupWindow(context);
		mWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		mWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set because PopupWindow relies on one to close on outside
		// touches and the back key on older platforms.
		mWindow.setBackgroundDrawable(new ColorDrawable(0));
		mWindow.setFocusable(true);
		mWindow.setOutsideTouchable(true);
		mWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				AbsPopupWindow.this.onDismiss();
			}
		});
	}

	public void setContentView(View contentView) {
		mContentView = contentView;
		mWindow.setContentView(contentView);
	}

	/**
	 * @param y 窗口上边(showAbove为true时为下边)在屏幕上的位置
	 */
	protected void setWidgetSpecs(int y, boolean showAbove) {
		mY = y;
		mShowAbove = showAbove;
	}

	protected void setWidgetSpecsX(int x) {
		mX = x;
	}

	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		// Anchor bounds in screen coordinates, which match the coordinates showAtLocation uses
		// with NO_GRAVITY.
		Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight());

		mActionItems.clear();
		populateActionItems(mActionItems);
		// setContentView must have been called before show, since the content view is measured and
		// laid out from here on.
		onMeasureAndLayout(anchorRect, mContentView);
		int y = mY;
		if (mShowAbove) {
			// Above the anchor, the content is measured unconstrained and its height is
			// subtracted, so the stored y becomes the bottom edge: with y 500 and a height of 120,
			// the popup shows at 380.
			mContentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
			y -= mContentView.getMeasuredHeight();
		}
		showArrow();
		prepareAnimationStyle();
		mWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, mX, y);
		onShow();
	}

	public void dismiss() {
		mWindow.dismiss();
	}

	protected abstract void populateActionItems(ArrayList<ActionItem> actionItems);

	protected abstract void onMeasureAndLayout(Rect anchorRect, View contentView);

	protected abstract void showArrow();

	protected abstract void prepareAnimationStyle();

	protected abstract void onShow();

	protected abstract void onDismiss();
}
