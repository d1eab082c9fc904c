/*
 * Filters the pager's drags by direction. The three setters write two flags, and mDownX records
 * where each gesture began. Both touch methods compare the finger with that point through
 * isAllowed. A forbidden move is not intercepted, so a child keeps the gesture; in onTouchEvent it
 * is pinned to the down point, so the page does not follow. canScrollHorizontally gives parents
 * the same answer.
 */
package com.zenvoza.platform.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The main tabs' pager. A swipe may be switched off altogether, or allowed only towards the
 * previous page (left) or the next page (right), so that a pager inside a tab keeps its swipes
 * until it reaches its own first or last page. setCurrentItem always works.
 */
public class MainTabViewPager extends ViewPager {
    private boolean mCanScrollLeft = true;
    private boolean mCanScrollRight = true;
    /**
     * Shared by both touch methods; each gesture sets it anew on its down event.
     */
    private float mDownX;

    public MainTabViewPager(Context context) {
        super(context);
    }

    public MainTabViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Allows or forbids swipes in both directions. */
    public void setCanScroll(boolean canScroll) {
        mCanScrollLeft = canScroll;
        mCanScrollRight = canScroll;
    }

    /** Allows swipes back to the previous page only (or none when false). */
    public void setCanScrollLeft(boolean canScrollLeft) {
        mCanScrollLeft = canScrollLeft;
        // The setters overwrite both flags, so the last call decides: after
        // setCanScrollLeft(true), swiping on to the next page is forbidden.
        mCanScrollRight = false;
    }

    /** Allows swipes on to the next page only (or none when false). */
    public void setCanScrollRight(boolean canScrollRight) {
        mCanScrollRight = canScrollRight;
        mCanScrollLeft = false;
    }

    /** Whether a finger moving from the down point to x drags the pages in an allowed direction. */
    private boolean isAllowed(float x) {
        // A finger moving right drags the previous page into view, which this class calls left.
        if (x > mDownX) {
            return mCanScrollLeft;
        } else if (x < mDownX) {
            return mCanScrollRight;
        }
        // No movement yet counts as allowed if either direction is.
        return mCanScrollLeft || mCanScrollRight;
    }

    /** A parent asking whether this pager takes a drag gets the same answer as the finger. */
    @Override
    public boolean canScrollHorizontally(int direction) {
        // A negative direction means towards the previous page.
        if (direction < 0 ? !mCanScrollLeft : !mCanScrollRight) {
            return false;
        }
        return super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Recorded here as well, because when a child is touched the down event reaches this
            // method and not onTouchEvent.
            mDownX = ev.getX();
        }
        // With both directions off, the pager never intercepts, so children get every gesture.
        if (!mCanScrollLeft && !mCanScrollRight) {
            return false;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !isAllowed(ev.getX())) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
        }
        // Returning false on the down event means this pager gets no further events from that
        // gesture.
        if (!mCanScrollLeft && !mCanScrollRight) {
            return false;
        }
        // The check uses the down point, so if the finger comes back past it, the move is allowed
        // again.
        if (ev.getActionMasked() != MotionEvent.ACTION_DOWN && !isAllowed(ev.getX())) {
            // Held at the down point: the page does not follow the finger the forbidden way.
            ev.setLocation(mDownX, ev.getY());
        }
        return super.onTouchEvent(ev);
    }
}
