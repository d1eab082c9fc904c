/*
 * Keeps a row of TabLayout children in step with a ViewPager. setViewPager checks that the pager
 * has an adapter, registers this view as its listener and rebuilds the tabs through
 * notifyDataSetChanged. The pager must be bound before notifyDataSetChanged or setCurrentItem is
 * called. A tap on a tab goes through mTabClickListener to the pager, whose onPageSelected
 * callback then moves the tab selection. Counts are kept in mCounts, apart from the tabs, so they
 * survive each rebuild.
 */
package com.zenvoza.platform.widgets.indicator;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of tabs, one per page of a ViewPager, titled with the adapter's page titles (an
 * IconPagerAdapter also gives each tab an icon). A tap on a tab shows its page; the tab of the
 * shown page is selected. Page changes are passed on to the listener set with
 * setOnPageChangeListener. In tab type 0 a tab also shows the count set for it.
 */
public class TabPageIndicator extends LinearLayout implements PageIndicator {
    public static final int TAB_TYPE_COUNT = 0;
    public static final int TAB_TYPE_TITLE = 1;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mTabType = TAB_TYPE_COUNT;
    /**
     * Maps a tab index to its count; tabs with no entry read as 0.
     */
    private final SparseIntArray mCounts = new SparseIntArray();

    private final OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            // The index set on the tab in notifyDataSetChanged.
            int index = ((TabLayout) view).getIndex();
            if (mViewPager != null) {
                mViewPager.setCurrentItem(index);
            }
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    @Override
    public void setViewPager(ViewPager view) {
        // Binding the same pager twice does not add a second listener.
        if (mViewPager == view) {
            return;
        }
        if (mViewPager != null) {
            // The old pager stops calling this view.
            mViewPager.removeOnPageChangeListener(this);
        }
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = view;
        view.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void notifyDataSetChanged() {
        // The tabs are rebuilt from scratch on each call; counts and selection are then restored
        // from mCounts and the pager.
        removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        IconPagerAdapter iconAdapter = adapter instanceof IconPagerAdapter ? (IconPagerAdapter) adapter : null;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            CharSequence title = adapter.getPageTitle(i);
            TabLayout tab = new TabLayout(getContext(), title == null ? "" : title);
            tab.setIndex(i);
            tab.setFocusable(true);
            tab.setOnClickListener(mTabClickListener);
            // An icon id of 0 leaves the tab with its styled background.
            if (iconAdapter != null && iconAdapter.getIconResId(i) != 0) {
                tab.setBackgroundResource(iconAdapter.getIconResId(i));
            }
            // In any type but 0 the count is passed as 0, which hides it.
            tab.setCount(mTabType == TAB_TYPE_COUNT ? mCounts.get(i) : 0);
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        setCurrentItem(mViewPager.getCurrentItem());
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        if (mViewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Moves the pager as well, so this call selects both the page and the tab.
        mViewPager.setCurrentItem(item);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
        }
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    /** Type 0: tabs show their counts; any other type shows titles only. */
    public void setTabType(int tabType) {
        mTabType = tabType;
        if (mViewPager != null) {
            notifyDataSetChanged();
        }
    }

    /** Sets the count shown on a tab; 0 hides it. */
    public void setCounts(int tab, int count) {
        // Stored even for a tab that is not built yet, so the count shows once
        // notifyDataSetChanged creates that tab.
        mCounts.put(tab, count);
        if (tab >= 0 && tab < getChildCount()) {
            ((TabLayout) getChildAt(tab)).setCount(mTabType == TAB_TYPE_COUNT ? count : 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Selects only the tab of the new page.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
