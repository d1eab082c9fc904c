/*
 * Hosts a SlidingMenu in a small activity and checks opening, closing and drag routing. The
 * content is a 100 px banner above a two-tab MainTabViewPager, with a plain view as the menu
 * behind it. A behind offset of 60 leaves a 60 px strip of content showing when the menu is open.
 * Drags must go to the banner when they start on it, to the pager while it can go back a tab, and
 * to the menu otherwise.
 */
package com.zenvoza.platform.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.zenvoza.platform.R;
import com.zenvoza.platform.widgets.MainTabViewPager;
import com.zenvoza.platform.widgets.MainTabViewPagerTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SlidingMenuTest {

    /**
     * The pager is placed 100 px down so it starts exactly below the banner; a touch at y 50 hits
     * the banner and one at y 300 hits the pager.
     */
    public static class MenuActivity extends BaseSlidingActivity {
        View mContent;
        View mBanner;
        View mMenu;
        MainTabViewPager mPager;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout content = new FrameLayout(this);
            mBanner = new View(this);
            content.addView(mBanner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, 100));
            mPager = new MainTabViewPager(this);
            mPager.setAdapter(MainTabViewPagerTest.pages(2));
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            lp.topMargin = 100;
            content.addView(mPager, lp);
            mContent = content;
            setContentView(content);
            mMenu = new View(this);
            setBehindContentView(mMenu);
            // The open menu's width is the menu's width minus these 60 px, as computed in the
            // test.
            getSlidingMenu().setBehindOffset(60);
            getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
            // Drags starting on the banner are not taken by the menu.
            getSlidingMenu().addIgnoredView(mBanner);
        }
    }

    private MenuActivity mActivity;
    private SlidingMenu mMenu;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(MenuActivity.class).setup().get();
        mMenu = mActivity.getSlidingMenu();
        idle();
    }

    private void idle() {
        // 500 ms of looper time lets the open and close scroll animations finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /**
     * Ten moves 100 ms apart, then the UP at 1200 ms: a slow drag whose outcome rests on distance.
     */
    private void drag(float y, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        mMenu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        for (int i = 1; i <= 10; i++) {
            float x = fromX + (toX - fromX) * i / 10;
            mMenu.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        mMenu.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    @Test
    public void menuOpensAndClosesOverTheContent() {
        assertSame(mMenu, mActivity.findViewById(R.id.slidingmenumain));
        // The content's parent is the layer that slides; its translation shows how far the menu is
        // open.
        View above = (View) mActivity.mContent.getParent();
        int menuWidth = mMenu.getWidth() - 60;
        assertTrue(menuWidth > 0);

        mActivity.showMenu();
        idle();
        assertTrue(mMenu.isMenuShowing());
        assertEquals(menuWidth, above.getTranslationX(), 0.5f);

        // a tap on the strip of content left showing covers the menu again
        long t = SystemClock.uptimeMillis();
        // x = width - 30 falls inside the 60 px strip of content left showing beside the open
        // menu.
        float x = mMenu.getWidth() - 30;
        mMenu.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        mMenu.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, 300, 0));
        idle();
        assertFalse(mMenu.isMenuShowing());
        assertEquals(0, above.getTranslationX(), 0.5f);

        // a drag that starts on the banner is the banner's own
        drag(50, 10, 250);
        assertFalse(mMenu.isMenuShowing());

        // on the second tab the drag turns the tabs back; on the first it opens the menu
        mActivity.mPager.setCurrentItem(1, false);
        // At y 300 the drag starts on the pager, which is on tab 1 and can still go back.
        drag(300, 10, 250);
        assertFalse(mMenu.isMenuShowing());
        assertEquals(0, mActivity.mPager.getCurrentItem());
        // the pager's scroll ends on a drawn frame, which the host does not draw here
        mActivity.mPager.computeScroll();
        drag(300, 10, 250);
        assertTrue(mMenu.isMenuShowing());
        assertEquals(menuWidth, above.getTranslationX(), 0.5f);
    }
}
