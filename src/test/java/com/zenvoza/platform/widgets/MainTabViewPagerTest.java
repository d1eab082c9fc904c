package com.zenvoza.platform.widgets;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainTabViewPagerTest {
    private MainTabViewPager mPager;

    @Before
    public void setUp() {
        mPager = new MainTabViewPager(RuntimeEnvironment.getApplication());
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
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
        });
        mPager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        mPager.layout(0, 0, 480, 800);
        mPager.setCurrentItem(1, false);
    }

    /** A slow drag of the finger from fromX to toX across the pager. */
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
        drag(40, 440);
        assertEquals("both ways allowed: back to the previous tab", 0, mPager.getCurrentItem());

        mPager.setCurrentItem(1, false);
        mPager.setCanScroll(false);
        drag(40, 440);
        drag(440, 40);
        assertEquals("swipes off", 1, mPager.getCurrentItem());

        // a circle list at its first page lets the main tabs go back, not on
        mPager.setCanScrollLeft(true);
        drag(440, 40);
        assertEquals(1, mPager.getCurrentItem());
        drag(40, 440);
        assertEquals(0, mPager.getCurrentItem());

        mPager.setCurrentItem(1, false);
        mPager.setCanScrollRight(true);
        drag(40, 440);
        assertEquals(1, mPager.getCurrentItem());
        drag(440, 40);
        assertEquals(2, mPager.getCurrentItem());
    }
}
