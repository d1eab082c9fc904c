/*
 * Makes getChildrenCount and getChildView final and forwards them to the abstract
 * getRealChildrenCount and getRealChildView. Subclasses therefore give child counts and views only
 * through the "real" methods and cannot override the framework ones. The constructor's context is
 * kept in mContext for subclasses.
 */
package com.zenvoza.platform.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

/**
 * AnimatedExpandableListView的适配器基类：子类给出真实的子项数目和子项视图，
 * 展开时子项的渐显由列表完成。
 */
public abstract class BaseAnimationExpandableAdapter extends BaseExpandableListAdapter {

    protected Context mContext;

    public BaseAnimationExpandableAdapter(Context context) {
        mContext = context;
    }

    public abstract int getRealChildrenCount(int groupPosition);

    public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent);

    @Override
    public final int getChildrenCount(int groupPosition) {
        return getRealChildrenCount(groupPosition);
    }

    @Override
    public final View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
    }
}
