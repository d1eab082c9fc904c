/*
 * A TextView that can be clipped to a line limit, showing a separate trigger view only when the
 * text runs longer. setMaxLines waits briefly so the text has been laid out before reading its
 * line count, then sizes the view to either the limit or the actual line count. Clicking the
 * trigger animates the height to the full text and hides the trigger.
 */
package com.zenvoza.platform.widgets;

import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvoza.platform.utils.AppUtil;

public class ExpandTextView extends TextView {

	private View mTriggerView;

	public ExpandTextView(Context context) {
		super(context);
	}

	public ExpandTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public ExpandTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void setText(CharSequence text, BufferType type) {
		super.setText(text, type);
	}

	public void setMaxLines(final int maxlines, View triggerView) {
		if (triggerView != null) {

			// Only the first trigger view is kept; later calls still show and hide that first one.
			if (mTriggerView == null) {
				mTriggerView = triggerView;
				mTriggerView.setOnClickListener(mListener);
			}

			postDelayed(new Runnable() {
				@Override
				public void run() {
					int lineCount = getLineCount();

					// Longer text gets clipped to maxlines with the trigger shown; otherwise the
					// height fits the text exactly and the trigger goes away.
					if (lineCount > maxlines) {
						mTriggerView.setVisibility(View.VISIBLE);

						setHeightByLineCount(maxlines);

					} else {
						mTriggerView.setVisibility(View.GONE);
						setHeightByLineCount(lineCount);
					}
				}
			}, 50);
		}
	}

	View.OnClickListener mListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			expandCollapsedByMaxLines(ExpandTextView.this);
			mTriggerView.setVisibility(View.GONE);

		}
	};

	/**
	 * 展开内容->动画
	 * 
	 * @param text
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void expandCollapsedByMaxLines(TextView text) {
		// Holds the current height, lifts the line limit and remeasures at the same width with
		// unbounded height to learn the full height, then animates the height property between the
		// two over 250 ms.
		int height = text.getMeasuredHeight();

		text.setHeight(height);
		text.setMaxLines(Integer.MAX_VALUE);

		text.measure(MeasureSpec.makeMeasureSpec(text.getMeasuredWidth(),
				MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				MeasureSpec.UNSPECIFIED));

		int newHeight = text.getMeasuredHeight();

		ObjectAnimator anim = ObjectAnimator.ofInt(text, "height", new int[] {
				height, newHeight });
		anim.setDuration(250).start();
	}

	private void setHeightByLineCount(int lineCount) {
		// 2dp of spacing plus one line height per line, so with a 40 px line height, 3 lines take
		// 120 px plus that spacing.
		int height = 0;
		height = AppUtil.dip2px(getContext(), 2);
		height += getLineHeight() * lineCount;

		setHeight(height);

	}

}
