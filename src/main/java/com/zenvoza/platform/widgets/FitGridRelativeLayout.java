/*
 * A RelativeLayout whose height is capped at a fixed fraction of one grid column's width. The
 * column width comes from the screen's shorter side, minus a padding attribute, divided by a
 * column count, and that is divided by a scale attribute, which must be non-zero. onMeasure passes
 * this as an at-most height limit.
 */
package com.zenvoza.platform.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenvoza.platform.R;

/**
 * 高度随屏幕宽度自适应
 *
 */
public class FitGridRelativeLayout extends RelativeLayout{
	private float mScale;
	private int mColumn;
	private int mScreenWidth;
	private int mScreenPadding;

	public FitGridRelativeLayout(Context context) {
		this(context, null);
	}

	public FitGridRelativeLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FitGridRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
		// Attribute 0 is the required scale, 1 the column count (default 1) and 2 the padding
		// taken off the screen width (default 0).
		TypedArray ta = context.obtainStyledAttributes(attrs,R.styleable.AutoFitLayout);
		mScale = ta.getFloat(0, 0);
		mColumn = ta.getInteger(1, 1);
		mScreenPadding = (int)ta.getDimension(2, 0);
		if (mScale == 0){
			throw new IllegalArgumentException("The topOffset AutoFitLayout_scale is required.");
		}
		// Relies on init having already stored the shorter screen side.
		mScreenWidth -=mScreenPadding;
		ta.recycle();
	}

	private void init(){
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		// The shorter screen side is used, so the result is the same in portrait and landscape.
		boolean isPortrait = screenWidth < screenHeight;
		if (isPortrait) {
			mScreenWidth = screenWidth;
		} else {
			mScreenWidth = screenHeight;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Height cap = (width / columns) / scale: 1080 px, 3 columns and scale 0.75 give 360 /
		// 0.75 = 480 px.
		super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec((int)(((float) mScreenWidth / mColumn)/mScale), View.MeasureSpec.AT_MOST));
	}

}
