/*
 * Keeps a flat list of group items for an animated expandable list, with each list entry acting as
 * one group. getCount, group count and group lookup all read that same list, and ids are the
 * positions themselves, while child views and child counts are left to subclasses.
 */
package com.zenvoza.platform.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import com.zenvoza.platform.base.BaseAnimationExpandableAdapter;
import com.zenvoza.platform.widgets.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseExpandableAdapter<T> extends BaseAnimationExpandableAdapter {

    protected LayoutInflater mInflater;
    protected AnimatedExpandableListView mParent;
    protected List<T> mDataList;

    public BaseExpandableAdapter(Context context, AnimatedExpandableListView parent) {
        super(context);
        mParent = parent;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mDataList = new ArrayList<T>();
    }

    /**
     * Returns null instead of throwing for any index outside 0 to size minus one, for example -1
     * or size.
     */
    public T getItem(int position) {
        if (position < 0 || position >= mDataList.size()) {
            return null;
        }
        return mDataList.get(position);
    }

    public int getCount() {
        return getGroupCount();
    }

    /**
     * Ignores null or empty input and appends without notifying the list view, so the caller
     * triggers notifyDataSetChanged afterwards.
     */
    public void addDatas(ArrayList data) {
        if (data == null || data.size() <= 0)return;
        mDataList.addAll(data);
    }

    public List<T> getDatas(){
        return mDataList;
    }

    public void clearDatas() {
        if (mDataList != null) {
            mDataList.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDataList != null && groupPosition < mDataList.size() ? mDataList.get(groupPosition) : null;
    }

    /**
     * Group and child ids are their positions, so an item's id changes when items before it are
     * added or removed.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
