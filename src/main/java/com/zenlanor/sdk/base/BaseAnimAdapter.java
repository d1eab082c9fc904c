/*
 * Base list or grid adapter that only keeps the Context it was built with, for subclasses to use.
 */
package com.zenlanor.sdk.base;

import android.content.Context;
import android.widget.BaseAdapter;

/**
 * sdk 列表/网格适配器基类
 */
public abstract class BaseAnimAdapter extends BaseAdapter {

	protected Context mContext;

	public BaseAnimAdapter(Context context) {
		mContext = context;
	}
}
