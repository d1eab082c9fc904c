package com.zenvoza.platform.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ExpandableListView;

/**
 * The gift lists' ExpandableListView: the rows of a group that opens fade in. Its adapter is a
 * BaseAnimationExpandableAdapter.
 */
public class AnimatedExpandableListView extends ExpandableListView {
    private static final long ANIM_DURATION = 250;
    private int mExpandingGroup = -1;

    public AnimatedExpandableListView(Context context) {
        super(context);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean expandGroup(int groupPos) {
        boolean expanded = super.expandGroup(groupPos);
        if (expanded) {
            mExpandingGroup = groupPos;
            post(new Runnable() {
                @Override
                public void run() {
                    animateChildren();
                }
            });
        }
        return expanded;
    }

    private void animateChildren() {
        int group = mExpandingGroup;
        mExpandingGroup = -1;
        if (group < 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            long packed = getExpandableListPosition(first + i);
            if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD
                    && getPackedPositionGroup(packed) == group) {
                View child = getChildAt(i);
                Animation fade = new AlphaAnimation(0f, 1f);
                fade.setDuration(ANIM_DURATION);
                child.startAnimation(fade);
            }
        }
    }
}
