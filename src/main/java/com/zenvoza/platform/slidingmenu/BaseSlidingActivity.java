/*
 * Builds every screen of these activities inside one SlidingMenu inflated in onCreate. All
 * setContentView overloads end in the three-argument form, which places the view as the sliding
 * content, and all setBehindContentView overloads end in the matching form for the menu. Either
 * path installs the SlidingMenu itself as the window content, once. The show, toggle and getter
 * methods pass straight through to that menu.
 */
package com.zenvoza.platform.slidingmenu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenvoza.platform.R;
import com.zenlanor.framework.base.BaseWorkerFragmentActivity;

/**
 * A worker activity whose window holds a SlidingMenu: setContentView puts the screen above, and
 * setBehindContentView puts the menu behind it.
 */
public class BaseSlidingActivity extends BaseWorkerFragmentActivity implements SlidingActivityBase {
    private SlidingMenu mSlidingMenu;
    private boolean mMenuAttached;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout's root must be a SlidingMenu or the cast fails; it exists only after this
        // line, so subclasses must call super.onCreate before setContentView or
        // setBehindContentView.
        mSlidingMenu = (SlidingMenu) LayoutInflater.from(this).inflate(R.layout.app_view_slidingmenu_main, null);
    }

    private void attachMenu() {
        // The flag keeps the SlidingMenu from being set as the window content a second time when
        // both content and menu are set, in either order.
        if (!mMenuAttached) {
            mMenuAttached = true;
            super.setContentView(mSlidingMenu, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflated with no parent, so the layout root's own layout params are dropped; the
        // overload below gives it full width and height instead.
        setContentView(LayoutInflater.from(this).inflate(layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        mSlidingMenu.setContent(view);
        attachMenu();
    }

    @Override
    public void setBehindContentView(int id) {
        setBehindContentView(LayoutInflater.from(this).inflate(id, null));
    }

    @Override
    public void setBehindContentView(View v) {
        setBehindContentView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setBehindContentView(View v, ViewGroup.LayoutParams params) {
        v.setLayoutParams(params);
        mSlidingMenu.setMenu(v);
        attachMenu();
    }

    @Override
    public SlidingMenu getSlidingMenu() {
        return mSlidingMenu;
    }

    @Override
    public void showContent() {
        mSlidingMenu.showContent();
    }

    @Override
    public void showMenu() {
        mSlidingMenu.showMenu();
    }

    /** There is one menu, on the left: the secondary one is that menu too. */
    @Override
    public void showSecondaryMenu() {
        mSlidingMenu.showMenu();
    }

    @Override
    public void toggle() {
        mSlidingMenu.toggle();
    }

    /** The sliding screens have no action bar (their theme has no title), so nothing slides with one. */
    @Override
    public void setSlidingActionBarEnabled(boolean slidingActionBarEnabled) {
    }
}
