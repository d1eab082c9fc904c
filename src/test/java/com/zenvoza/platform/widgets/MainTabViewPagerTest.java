/*
 * Checks how MainTabViewPager lets swipes through. Both directions are allowed by default,
 * setCanScroll(false) blocks all swipes, and setCanScrollLeft or setCanScrollRight then allow one
 * direction only. Each test drag is a slow finger move over 80% of the width, starting from the
 * middle of three plain pages.
 */
package com.zenvoza.platform.widgets;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTabViewPagerTest {
    private MainTabViewPager mPager;

    @Before
    public void setUp() {
        mPager = new MainTabViewPager(RuntimeEnvironment.getApplication());
        mPager.setAdapter(pages(3));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // populate() waits for a window
        activity.setContentView(mPager);
        shadowOf(Looper.getMainLooper()).idle();
        // Starting on the middle page lets a swipe go either way.
        mPager.setCurrentItem(1, false);
    }

    /** An adapter of count plain pages. */
    public static PagerAdapter pages(final int count) {
        // Each page is a plain View added to the container and used as its own key, so
        // isViewFromObject compares by identity.
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View v = new View(container.getContext());
                container.addView(v);
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        };
    }

    /** A slow drag of the finger from a tenth to nine tenths of the width, or back. */
    private void drag(boolean toTheRight) {
        int w = mPager.getWidth();
        if (toTheRight) {
            // A drag from 0.1 to 0.9 of the width moves right by 80%, which turns back to the
            // previous tab.
            drag(w * 0.1f, w * 0.9f);
        } else {
            drag(w * 0.9f, w * 0.1f);
        }
    }

    private void drag(float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        mPager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 400, 0));
        for (int i = 1; i <= 10; i++) {
            float x = fromX + (toX - fromX) * i / 10;
            mPager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, 400, 0));
        }
        mPager.dispatchTouchEvent(MotionEvent.obtain(t, t + 1200, MotionEvent.ACTION_UP, toX, 400, 0));
    }

    @Test
    public void swipesFollowTheAllowedDirections() {
        drag(true);
        assertEquals("both ways allowed: back to the previous tab", 0, mPager.getCurrentItem());

        mPager.setCurrentItem(1, false);
        // With scrolling off, neither direction moves the pager.
        mPager.setCanScroll(false);
        drag(true);
        drag(false);
        assertEquals("swipes off", 1, mPager.getCurrentItem());

        // a circle list at its first page lets the main tabs go back, not on
        mPager.setCanScrollLeft(true);
        drag(false);
        assertEquals(1, mPager.getCurrentItem());
        drag(true);
        assertEquals(0, mPager.getCurrentItem());

        mPager.setCurrentItem(1, false);
        // After setCanScrollRight, the rightward drag that worked with setCanScrollLeft is
        // refused, and only the leftward drag to tab 2 works.
        mPager.setCanScrollRight(true);
        drag(true);
        assertEquals(1, mPager.getCurrentItem());
        drag(false);
        assertEquals(2, mPager.getCurrentItem());
    }
}
