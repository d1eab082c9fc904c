/*
 * Builds one tab as a horizontal row holding a title TextView and a count TextView, styled from
 * the tab page indicator's theme attributes. The count stays hidden until setCount gets a positive
 * number. The index is stored for TabPageIndicator, whose click listener reads it to pick the
 * page.
 */
package com.zenvoza.platform.widgets.indicator;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvoza.platform.R;

/**
 * One tab of a TabPageIndicator: its title and, beside it, a count (hidden while 0).
 */
public class TabLayout extends LinearLayout {
    private final TextView mTvTitle;
    private final TextView mTvCount;
    private int mIndex;

    public TabLayout(Context context, CharSequence tabName) {
        super(context, null, R.attr.vpiTabPageIndicatorStyle, R.style.CustomTabPageIndicator);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        mTvTitle = new TextView(context, null, 0, R.style.CustomTabPageIndicator_Text);
        mTvTitle.setText(tabName);
        mTvTitle.setGravity(Gravity.CENTER);
        addView(mTvTitle, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mTvCount = new TextView(context, null, R.attr.vpiTabTextCountStyle, R.style.CustomTabTextCountStyle);
        mTvCount.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // 4 dp between the title and the count, converted to pixels.
        lp.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        addView(mTvCount, lp);
        mTvCount.setVisibility(GONE);
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {
        return mIndex;
    }

    public CharSequence getTitle() {
        return mTvTitle.getText();
    }

    public void setCount(int count) {
        if (count > 0) {
            // Counts over 99 show as "99+"; 0 or less hides the count.
            mTvCount.setText(count > 99 ? "99+" : String.valueOf(count));
            mTvCount.setVisibility(VISIBLE);
        } else {
            mTvCount.setVisibility(GONE);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Passed on to the title so that styling which depends on the selected state applies to
        // the text as well.
        mTvTitle.setSelected(selected);
    }
}
