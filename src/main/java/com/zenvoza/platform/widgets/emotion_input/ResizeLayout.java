/*
 * Works out the soft keyboard's height from the layout's own changes in height and reports it to
 * one listener. onSizeChanged keeps the tallest height seen at the current width as the full
 * height. The shortfall from that height is the keyboard height when it reaches the 80 dp
 * threshold, and 0 otherwise. Only a change in this value is reported: as a pop when it rises from
 * 0, a close when it falls to 0, or a new height otherwise.
 */
package com.zenvoza.platform.widgets.emotion_input;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A RelativeLayout that tells when the soft keyboard comes up, closes or changes height, from its
 * own height: in a window that resizes for the keyboard it loses the keyboard's height.
 */
public class ResizeLayout extends RelativeLayout {
    /** A loss of height under this (dp) is taken for something else than the keyboard. */
    private static final int MIN_KEYBOARD_DIP = 80;

    private OnResizeListener mOnResizeListener;
    private int mMaxHeight;
    private int mKeyboardHeight;
    private final int mMinKeyboardHeight;

    public interface OnResizeListener {
        void OnSoftPop(int height);

        void OnSoftClose();

        void OnSoftChanegHeight(int height);
    }

    public ResizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 80 dp in pixels, e.g. 160 px at density 2.
        mMinKeyboardHeight = (int) (MIN_KEYBOARD_DIP * getResources().getDisplayMetrics().density);
    }

    public void setOnResizeListener(OnResizeListener listener) {
        mOnResizeListener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The first size change, from width 0, also lands here and sets the first full height.
        if (w != oldw) {
            // A new width (rotation) starts the measure of the full height again.
            mMaxHeight = h;
            mKeyboardHeight = 0;
            return;
        }
        mMaxHeight = Math.max(mMaxHeight, h);
        // Example: a full height of 1800 and a current height of 1000 give 800, over 160, so a pop
        // with 800. A later height of 1700 gives 100, under the threshold, so a close.
        int keyboard = mMaxHeight - h;
        // Kept in finals so the posted Runnable reports the values of this change.
        final int before = mKeyboardHeight;
        final int now = keyboard >= mMinKeyboardHeight ? keyboard : 0;
        mKeyboardHeight = now;
        if (mOnResizeListener == null || before == now) {
            return;
        }
        // Told after this layout pass, as the listener changes the layout.
        post(new Runnable() {
            @Override
            public void run() {
                if (before == 0) {
                    mOnResizeListener.OnSoftPop(now);
                } else if (now == 0) {
                    mOnResizeListener.OnSoftClose();
                } else {
                    mOnResizeListener.OnSoftChanegHeight(now);
                }
            }
        });
    }
}
