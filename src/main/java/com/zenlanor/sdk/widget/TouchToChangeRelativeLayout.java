/*
 * Relative layout that restyles itself and its tagged children while a single finger touches it.
 * Down and move events apply the pressed look through focusView. Up and cancel events restore the
 * resting look through resumeView. Children are looked up by the tags "title", "content", "more"
 * and "editmore", and any tag that is absent is skipped.
 */
package com.zenlanor.sdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlanor.sdk.utils.Rx;

public class TouchToChangeRelativeLayout extends RelativeLayout {

	public TouchToChangeRelativeLayout(Context context) {
		super(context);
	}

	public TouchToChangeRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Pressed look: white text, the pressed-photo icon and a background color read from the
	 * pressed-item color resource. findViewWithTag searches this layout and its descendants.
	 */
	public void focusView() {
		TextView tvTitle = (TextView) findViewWithTag("title");
		TextView tvContent = (TextView) findViewWithTag("content");
		ImageView ivIconMore = (ImageView) findViewWithTag("more");
		ImageView ivEditIconMore = (ImageView) findViewWithTag("editmore");

		if (tvTitle != null) {
			tvTitle.setTextColor(getResources().getColor(android.R.color.white));
		}
		if (tvContent != null) {
			tvContent.setTextColor(getResources().getColor(android.R.color.white));
		}
		if (ivIconMore != null) {
			ivIconMore.setImageResource(Rx.drawable.cy_common_button_photo_pressed);
		}
		if (ivEditIconMore != null) {
			ivEditIconMore.setImageResource(Rx.drawable.cy_common_button_photo_pressed);
		}

		setBackgroundColor(getResources().getColor(
				Rx.color.cy_usercenter_item_pressed));
	}

	/**
	 * Resting look: black text and the common background color resource. Both icon views get the
	 * same pressed-photo icon as in the pressed look, so only text and background change between
	 * states.
	 */
	public void resumeView(int action) {
		TextView tvTitle = (TextView) findViewWithTag("title");
		TextView tvContent = (TextView) findViewWithTag("content");
		ImageView ivIconMore = (ImageView) findViewWithTag("more");
		ImageView ivEditIconMore = (ImageView) findViewWithTag("editmore");
		if (tvTitle != null) {
			tvTitle.setTextColor(getResources().getColor(android.R.color.black));
		}
		if (tvContent != null) {
			tvContent.setTextColor(getResources().getColor(android.R.color.black));
		}
		if (ivIconMore != null) {
			ivIconMore.setImageResource(Rx.drawable.cy_common_button_photo_pressed);
		}
		if (ivEditIconMore != null) {
			ivEditIconMore.setImageResource(Rx.drawable.cy_common_button_photo_pressed);
		}

		setBackgroundResource(Rx.color.cy_common_background);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean ret = false;
		int pointerCcount = event.getPointerCount();
		// Only single-pointer events are handled. With two or more pointers, false is returned and
		// the look is left unchanged.
		if (pointerCcount == 1) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_MOVE:
				focusView();
				break;
			case MotionEvent.ACTION_UP:
				resumeView(MotionEvent.ACTION_UP);
				break;
			case MotionEvent.ACTION_CANCEL:
				resumeView(MotionEvent.ACTION_CANCEL);
				break;
			case MotionEvent.ACTION_OUTSIDE:
				break;
			}
			// Returning true for ACTION_DOWN is what lets the later move, up and cancel events of
			// the same gesture reach this view.
			ret = true;
		}
		return ret;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		return super.dispatchTouchEvent(ev);
	}
}
