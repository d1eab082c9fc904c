/*
 * Wraps a vertical LinearLayout in a ScrollView, with the item container made by the subclass
 * first and the footer views after it. fillItems keeps one child of that container per adapter
 * item, in adapter order. mItemViews and mItemTypes run parallel to the container's children, so
 * index i in all three names the same item. setAdapter clears them, and the DataSetObserver reruns
 * fillItems on every data change. Scroll reporting pairs onTouchEvent, which marks touch scrolling
 * on moves and starts a 50 ms idle check on release, with onScrollChanged, which finds the visible
 * range by testing each item and footer against the scrolled window.
 */
package com.zenvoza.platform.widgets.staggeredgrid.internal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ScrollView;

import java.util.ArrayList;

/**
 * The scrolling list under a staggered grid: it holds one view per adapter item in the item
 * container that the subclass lays out (createItemContainer), and the footer views below it.
 * Positions count the items first, then the footers. When the adapter's data change, each item
 * view is rebuilt from the one before it (the adapter's convertView) if their types match. The
 * scroll listener hears the scroll state (idle 0, touch scroll 1, fling 2) and what is in view.
 */
public abstract class PLA_AbsListView extends ScrollView {
    /**
     * Poll interval for mIdleCheck: after a release, the scroll position is compared every 50 ms
     * until two readings match.
     */
    private static final int IDLE_CHECK_MS = 50;

    public interface OnScrollListener {
        int SCROLL_STATE_IDLE = 0;
        int SCROLL_STATE_TOUCH_SCROLL = 1;
        int SCROLL_STATE_FLING = 2;

        void onScrollStateChanged(PLA_AbsListView view, int scrollState);

        void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }

    private final LinearLayout mContent;
    private final ViewGroup mItemContainer;
    /**
     * mItemViews and mItemTypes stay parallel to mItemContainer's children. Entry i is the view at
     * child index i and the type the adapter gave it, and that type decides whether the view can
     * be offered back as a convertView.
     */
    private final ArrayList<View> mItemViews = new ArrayList<View>();
    private final ArrayList<Integer> mItemTypes = new ArrayList<Integer>();
    private final ArrayList<View> mFooterViews = new ArrayList<View>();
    private ListAdapter mAdapter;
    private OnScrollListener mOnScrollListener;
    private int mScrollState = OnScrollListener.SCROLL_STATE_IDLE;
    private int mLastCheckedScrollY;

    /**
     * Both a change and an invalidation rebuild from the current adapter. fillItems reuses views
     * whose type still matches, so the container is not emptied first.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            fillItems();
        }

        @Override
        public void onInvalidated() {
            fillItems();
        }
    };

    /**
     * Decides when a fling ends. If the scroll Y has not moved since the last check, the state
     * goes idle; otherwise it is fling and the check repeats. E.g. release at Y 400, then readings
     * 520, 560, 560: fling, fling, then idle.
     */
    private final Runnable mIdleCheck = new Runnable() {
        @Override
        public void run() {
            if (getScrollY() == mLastCheckedScrollY) {
                setScrollState(OnScrollListener.SCROLL_STATE_IDLE);
            } else {
                mLastCheckedScrollY = getScrollY();
                setScrollState(OnScrollListener.SCROLL_STATE_FLING);
                postDelayed(this, IDLE_CHECK_MS);
            }
        }
    };

    public PLA_AbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches mContent to at least the view's height, so short content still fills the
        // viewport.
        setFillViewport(true);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        // Called from the constructor, before the subclass's own field initializers have run, so
        // an implementation cannot rely on the subclass's fields.
        mItemContainer = createItemContainer(context);
        mContent.addView(mItemContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The view group that lays out the item views. */
    protected abstract ViewGroup createItemContainer(Context context);

    /**
     * Unregisters from the old adapter first, so its later changes no longer reach fillItems. All
     * item views are dropped, so none is passed to the new adapter as a convertView. A null
     * adapter leaves only the footers.
     */
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        mItemContainer.removeAllViews();
        mItemViews.clear();
        mItemTypes.clear();
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        fillItems();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Footers go into mContent below the item container, in the order they are added. Adding the
     * same view twice is ignored.
     */
    public void addFooterView(View v) {
        if (!mFooterViews.contains(v)) {
            mFooterViews.add(v);
            mContent.addView(v, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    public boolean removeFooterView(View v) {
        if (mFooterViews.remove(v)) {
            mContent.removeView(v);
            return true;
        }
        return false;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mOnScrollListener = listener;
    }

    /** The number of items and footers. */
    public int getCount() {
        return mItemViews.size() + mFooterViews.size();
    }

    /**
     * For each position, the old view is offered as convertView only when its stored type equals
     * the adapter's current type. If the adapter returns a different view, that view replaces the
     * old one at the same child index. Positions past the old size are appended, and views past
     * the new count are removed from the end. E.g. 5 old views and a count of 3: positions 0–2 are
     * refreshed, then indices 4 and 3 are removed.
     */
    private void fillItems() {
        int count = mAdapter != null ? mAdapter.getCount() : 0;
        for (int i = 0; i < count; i++) {
            int type = mAdapter.getItemViewType(i);
            View old = i < mItemViews.size() && mItemTypes.get(i) == type ? mItemViews.get(i) : null;
            View view = mAdapter.getView(i, old, mItemContainer);
            if (i < mItemViews.size()) {
                if (view != mItemViews.get(i)) {
                    mItemContainer.removeViewAt(i);
                    mItemContainer.addView(view, i);
                    mItemViews.set(i, view);
                }
                mItemTypes.set(i, type);
            } else {
                mItemContainer.addView(view);
                mItemViews.add(view);
                mItemTypes.add(type);
            }
        }
        while (mItemViews.size() > count) {
            int last = mItemViews.size() - 1;
            mItemContainer.removeViewAt(last);
            mItemViews.remove(last);
            mItemTypes.remove(last);
        }
        // Layout is requested even when no view was swapped, since a reused view may now have a
        // different size.
        mItemContainer.requestLayout();
    }

    /**
     * offsetTop turns the view's top and bottom, which are relative to its parent, into mContent
     * coordinates, so they can be compared with the window from scrollY to scrollY + height. A
     * view that only touches an edge of the window does not count, and a GONE view never does.
     * E.g. scrollY 300 and height 800: an item spanning 250..310 at offset 0 is in view.
     */
    private boolean isInView(View v, int offsetTop) {
        if (v.getVisibility() == View.GONE) {
            return false;
        }
        int top = offsetTop + v.getTop();
        int bottom = offsetTop + v.getBottom();
        return bottom > getScrollY() && top < getScrollY() + getHeight();
    }

    private View getViewAt(int position) {
        return position < mItemViews.size() ? mItemViews.get(position)
                : mFooterViews.get(position - mItemViews.size());
    }

    /**
     * Items sit inside mItemContainer, so their offset is the container's top within mContent.
     * Footers are direct children of mContent and need no offset.
     */
    private int getTopOffset(int position) {
        return position < mItemViews.size() ? mItemContainer.getTop() : 0;
    }

    /**
     * Scans from position 0 and returns the first item or footer in view, or -1 when none is, e.g.
     * with no items and no footers.
     */
    public int getFirstVisiblePosition() {
        for (int i = 0; i < getCount(); i++) {
            if (isInView(getViewAt(i), getTopOffset(i))) {
                return i;
            }
        }
        return -1;
    }

    public int getLastVisiblePosition() {
        for (int i = getCount() - 1; i >= 0; i--) {
            if (isInView(getViewAt(i), getTopOffset(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Notifies the listener only on an actual change, so a run of moves reports touch scroll once.
     */
    private void setScrollState(int state) {
        if (state != mScrollState) {
            mScrollState = state;
            if (mOnScrollListener != null) {
                mOnScrollListener.onScrollStateChanged(this, state);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The ScrollView handles the event first. The state bookkeeping only follows it and does
        // not change the return value.
        boolean handled = super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // A new move cancels any pending idle check, so a finger drag is not reported as
                // fling or idle.
                removeCallbacks(mIdleCheck);
                setScrollState(OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A tap with no move leaves the state idle, so no check is posted. Otherwise the
                // current Y is recorded and a single check is posted again.
                if (mScrollState != OnScrollListener.SCROLL_STATE_IDLE) {
                    mLastCheckedScrollY = getScrollY();
                    removeCallbacks(mIdleCheck);
                    postDelayed(mIdleCheck, IDLE_CHECK_MS);
                }
                break;
        }
        return handled;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollListener != null) {
            int first = getFirstVisiblePosition();
            // The count runs from first to last inclusive. With nothing in view, first is -1, so 0
            // is reported as the first position and 0 as the count.
            int visible = first < 0 ? 0 : getLastVisiblePosition() - first + 1;
            mOnScrollListener.onScroll(this, Math.max(first, 0), visible, getCount());
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending idle check, so it does not run against a detached view.
        removeCallbacks(mIdleCheck);
        super.onDetachedFromWindow();
    }
}
