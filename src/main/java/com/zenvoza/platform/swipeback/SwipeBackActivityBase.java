/*
 * Contract for an Activity using SwipeBackLayout: it exposes the layout, turns swiping on or off,
 * and finishes the Activity by scrolling it away.
 */
package com.zenvoza.platform.swipeback;

public interface SwipeBackActivityBase {
	/**
	 * @return the SwipeBackLayout instance that is in use by this activity.
	 */
	public SwipeBackLayout getSwipeBackLayout();
	
	public void setSwipeBackEnable(boolean enable);
	
	public void scrollToFinishActivity();
}
