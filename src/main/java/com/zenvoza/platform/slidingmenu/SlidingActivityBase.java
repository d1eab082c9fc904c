/*
 * Defines what an Activity hosting a SlidingMenu must offer: the view that sits behind the content
 * (given as a layout id or a View, optionally with layout params), ways to reveal either menu,
 * return to the content or toggle, access to the menu itself, and a switch for SlidingActionBar.
 */
package com.zenvoza.platform.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {

	public void setBehindContentView(int id);

	public void setBehindContentView(View v);

	public void setBehindContentView(View v, ViewGroup.LayoutParams params);

	public void showContent();

	public void showMenu();

	public void showSecondaryMenu();

	public SlidingMenu getSlidingMenu();

	public void toggle();

	/**
	 * Register whether or not to enable SlidingActionBar for this Activity.
	 * 
	 * @param slidingActionBarEnabled
	 *            true to enable SlidingActionBar, false otherwise.
	 */
	public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled);
}
