/*
 * Lays its items out in columns through ColumnLayout, the item container it hands to
 * PLA_AbsListView. ColumnLayout measures every child at the width of one column, places it at the
 * foot of the shortest column and stores that position; onLayout then only applies the stored
 * positions. The column count comes from getColumnNumber on each measure, so it follows the
 * current orientation.
 */
package com.zenvoza.platform.widgets.staggeredgrid;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zenvoza.platform.R;
import com.zenvoza.platform.widgets.staggeredgrid.internal.PLA_AbsListView;

/**
 * A staggered grid: the items go, in order, each to the foot of the shortest column (the leftmost
 * of equal ones), so with two columns items 0 and 1 make the first row. plaColumnNumber columns
 * (plaLandscapeColumnNumber in landscape), plaColumnPaddingLeft/Right around them.
 */
public class MultiColumnListView extends PLA_AbsListView {
    private int mColumnNumber = 2;
    /**
     * The default of -1 leaves landscape on mColumnNumber, because getColumnNumber uses only
     * values above 0.
     */
    private int mLandscapeColumnNumber = -1;
    private int mColumnPaddingLeft;
    private int mColumnPaddingRight;

    public MultiColumnListView(Context context) {
        this(context, null);
    }

    public MultiColumnListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiColumnListView);
        // At least 1 column, so the width division in onMeasure never goes by zero.
        mColumnNumber = Math.max(a.getInteger(R.styleable.MultiColumnListView_plaColumnNumber, 2), 1);
        mLandscapeColumnNumber = a.getInteger(R.styleable.MultiColumnListView_plaLandscapeColumnNumber, -1);
        mColumnPaddingLeft = a.getDimensionPixelSize(R.styleable.MultiColumnListView_plaColumnPaddingLeft, 0);
        mColumnPaddingRight = a.getDimensionPixelSize(R.styleable.MultiColumnListView_plaColumnPaddingRight, 0);
        a.recycle();
    }

    public int getColumnNumber() {
        boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        return landscape && mLandscapeColumnNumber > 0 ? mLandscapeColumnNumber : mColumnNumber;
    }

    @Override
    protected ViewGroup createItemContainer(Context context) {
        return new ColumnLayout(context);
    }

    private class ColumnLayout extends ViewGroup {
        /**
         * The left and top of each child, by child index, filled in onMeasure and read in
         * onLayout.
         */
        private int[] mLefts = new int[0];
        private int[] mTops = new int[0];

        ColumnLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int columns = getColumnNumber();
            int inner = width - getPaddingLeft() - getPaddingRight() - mColumnPaddingLeft - mColumnPaddingRight;
            // Example: 720 px wide, no padding of its own, column paddings of 10 and 10, and two
            // columns give an inner width of 700 and a column width of 350. Any remainder of the
            // division stays empty at the right.
            int columnWidth = Math.max(inner / columns, 0);
            int[] heights = new int[columns];
            int count = getChildCount();
            mLefts = new int[count];
            mTops = new int[count];
            int childWidthSpec = MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                // Gone children take no column space, and their array slots stay 0.
                if (child.getVisibility() == GONE) {
                    continue;
                }
                LayoutParams lp = child.getLayoutParams();
                // A fixed positive height is kept exactly, while wrap-content or match-parent
                // heights let the child take the height it needs.
                int childHeightSpec = lp != null && lp.height > 0
                        ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(childWidthSpec, childHeightSpec);
                // Strict less-than keeps the leftmost column among equal heights. Example: item 0,
                // 200 px high, goes to column 0, item 1, 300 px high, goes to column 1, and item 2
                // goes to column 0 again at top 200.
                int column = 0;
                for (int c = 1; c < columns; c++) {
                    if (heights[c] < heights[column]) {
                        column = c;
                    }
                }
                mLefts[i] = getPaddingLeft() + mColumnPaddingLeft + column * columnWidth;
                mTops[i] = getPaddingTop() + heights[column];
                heights[column] += child.getMeasuredHeight();
            }
            int max = 0;
            for (int h : heights) {
                max = Math.max(max, h);
            }
            // As tall as the tallest column plus the vertical padding.
            setMeasuredDimension(width, max + getPaddingTop() + getPaddingBottom());
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            // Also bounded by the arrays, because children added after the last measure have no
            // stored position.
            for (int i = 0; i < getChildCount() && i < mLefts.length; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == GONE) {
                    continue;
                }
                child.layout(mLefts[i], mTops[i], mLefts[i] + child.getMeasuredWidth(),
                        mTops[i] + child.getMeasuredHeight());
            }
        }
    }
}
