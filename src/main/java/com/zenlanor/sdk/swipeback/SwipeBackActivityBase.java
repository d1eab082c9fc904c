/*
 * Contract for activities hosting a SwipeBackLayout: callers can reach the layout, toggle
 * swipe-back, and slide the content out to finish.
 */
package com.zenlanor.sdk.swipeback;

public interface SwipeBackActivityBase {
	/**
	 * @return the SwipeBackLayout associated with this activity.
	 */
	public abstract SwipeBackLayout getSwipeBackLayout();

	public abstract void setSwipeBackEnable(boolean enable);

	/**
	 * Scroll out contentView and finish the activity
	 */
	public abstract void scrollToFinishActivity();

}
