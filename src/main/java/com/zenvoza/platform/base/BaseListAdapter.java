/*
 * Holds the rows in mDatas, reports their count and uses each position as its id, and leaves
 * getView to subclasses. The add, delete and clear helpers change the list without notifying the
 * view, so callers must call notifyDataSetChanged themselves.
 */
package com.zenvoza.platform.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 列表适配器基类：持有数据列表，子类实现getView
 *
 * @param <T>
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    protected ArrayList<T> mDatas = new ArrayList<T>();
    /**
     * 列表视图本身，用于按tag查找行视图
     */
    protected ViewGroup mParent;

    public BaseListAdapter(Context context, ViewGroup parent) {
        mContext = context;
        mParent = parent;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    /**
     * 越界时返回null
     */
    @Override
    public T getItem(int position) {
        if (position < 0 || position >= mDatas.size()) {
            return null;
        }
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the live list rather than a copy, so changes made through it show in the adapter.
     */
    public ArrayList<T> getDatas() {
        return mDatas;
    }

    public void addDatas(ArrayList<T> datas) {
        if (datas != null) {
            mDatas.addAll(datas);
        }
    }

    public void addData(int position, T data) {
        // Throws IndexOutOfBoundsException when position is negative or larger than the current
        // size.
        mDatas.add(position, data);
    }

    public boolean deleteData(T data) {
        // Removes only the first element equal to data by equals and returns false when there is
        // none.
        return mDatas.remove(data);
    }

    public void clearDatas() {
        mDatas.clear();
    }
}
