/*
 * Adds a LayoutInflater built from the constructor's context to BaseAnimAdapter, so subclasses can
 * inflate rows through mInflater.
 */
package com.zenvoza.platform.base;

import android.content.Context;
import android.view.LayoutInflater;

import com.zenlanor.sdk.base.BaseAnimAdapter;

/**
 * 固定条目列表的适配器基类(与SDK的BaseAnimAdapter同源)，子类实现getCount/getView
 */
public abstract class BaseAnimationAdapter extends BaseAnimAdapter {

    protected LayoutInflater mInflater;

    public BaseAnimationAdapter(Context context) {
        super(context);
        mInflater = LayoutInflater.from(context);
    }
}
