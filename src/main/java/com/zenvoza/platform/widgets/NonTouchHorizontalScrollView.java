/*
 * A HorizontalScrollView that never takes touch input, so only code can scroll it and every touch
 * goes to its children.
 */
package com.zenvoza.platform.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * A HorizontalScrollView that only its owner scrolls (smoothScrollTo): finger drags do not move it,
 * and touches pass on to its children.
 */
public class NonTouchHorizontalScrollView extends HorizontalScrollView {

    public NonTouchHorizontalScrollView(Context context) {
        super(context);
    }

    public NonTouchHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonTouchHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Never intercepting leaves every gesture with the child under the finger.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Declining the down event means no later events of that gesture reach this view, so a
        // drag never scrolls it.
        return false;
    }
}
