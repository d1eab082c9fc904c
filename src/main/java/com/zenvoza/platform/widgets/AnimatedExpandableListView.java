/*
 * Makes every group expansion also fade in the visible rows of that group. init installs an
 * internal expand listener through super, and the overridden setter only stores the caller's
 * listener. The internal listener calls that stored listener after it schedules the fade, so a
 * listener set from outside never replaces the animation.
 */
package com.zenvoza.platform.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ExpandableListView;

/**
 * The gift lists' ExpandableListView: the rows of a group that opens (by a tap or expandGroup)
 * fade in. Its adapter is a BaseAnimationExpandableAdapter.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    private static final long ANIM_DURATION = 250;
    private OnGroupExpandListener mOnGroupExpandListener;

    public AnimatedExpandableListView(Context context) {
        super(context);
        init();
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // Goes through super because this class's own setter only stores the listener.
        super.setOnGroupExpandListener(new OnGroupExpandListener() {
            @Override
            public void onGroupExpand(final int groupPosition) {
                // The rows exist after the next layout.
                post(new Runnable() {
                    @Override
                    public void run() {
                        animateChildren(groupPosition);
                    }
                });
                // The caller's listener runs at once, before the posted fade starts.
                if (mOnGroupExpandListener != null) {
                    mOnGroupExpandListener.onGroupExpand(groupPosition);
                }
            }
        });
    }

    @Override
    public void setOnGroupExpandListener(OnGroupExpandListener listener) {
        mOnGroupExpandListener = listener;
    }

    /**
     * Matches rows by flat position: child i is at first + i, and only children of the expanded
     * group fade in. Rows outside the visible range are not animated.
     */
    private void animateChildren(int group) {
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(first + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == group) {
                Animation fade = new AlphaAnimation(0f, 1f);
                fade.setDuration(ANIM_DURATION);
                getChildAt(i).startAnimation(fade);
            }
        }
    }
}
