/*
 * Draws a row of page dots for the emoji pager. Each dot is a centered image in a square cell 16
 * dp wide. init builds the dots once, and later calls do nothing, so the first size sets the
 * maximum. setIndicatorCount hides the cells beyond a count, and playTo marks one dot as selected.
 * init must run before playTo, which uses the dot list.
 */
package com.zenvoza.platform.widgets.emotion_input;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zenvoza.platform.R;
import com.zenvoza.platform.utils.AppUtil;

import java.util.ArrayList;

public class EmotionIndicator extends LinearLayout {
    /**
     * Converted to pixels once in the constructor, so changing it later has no effect.
     */
    private int mHeight = 16; //此处为dp单位
    private int mMaxHeight;//换算像素过后的值
    private Drawable mBmpSelect;
    private Drawable mBmpNomal;
    private Context mContext;
    private ArrayList<ImageView> mImageViews;

    public EmotionIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        setOrientation(HORIZONTAL);
        mMaxHeight = AppUtil.dip2px(mContext, mHeight);
        // The same two Drawable instances are set on every dot.
        mBmpSelect = getResources().getDrawable(R.drawable.app_indicator_checked);
        mBmpNomal = getResources().getDrawable(R.drawable.app_indicator_normal);
    }

    public void init(int size) {
        if (mImageViews == null) {
            mImageViews = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                RelativeLayout rl = new RelativeLayout(mContext);
                // Equal width and height make each cell square, and the dot is centered inside it.
                LayoutParams rlParams = new LayoutParams(mMaxHeight, mMaxHeight);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                ImageView imageView = new ImageView(mContext);
                // The first dot starts selected.
                if (i == 0) {
                    imageView.setImageDrawable(mBmpSelect);
                    rl.addView(imageView, params);
                } else {
                    imageView.setImageDrawable(mBmpNomal);
                    rl.addView(imageView, params);
                }
                addView(rl, rlParams);
                mImageViews.add(imageView);
            }
        }
    }

    /**
     * 设置指示器显示数量,显示第一个起始
     *
     * @param size 显示数量
     */
    public void setIndicatorCount(int size) {
        // A count above the number built is ignored entirely. For example, with 5 dots, a count of
        // 6 changes nothing, while a count of 3 shows dots 0 to 2 and hides 3 and 4.
        if (mImageViews != null && size <= mImageViews.size()) {
            for (int i = 0; i < mImageViews.size(); i++) {
                if (i >= size) {
                    // The parent cell is hidden as well, so hidden dots take no room in the row.
                    mImageViews.get(i).setVisibility(GONE);
                    ((View) mImageViews.get(i).getParent()).setVisibility(GONE);
                } else {
                    mImageViews.get(i).setVisibility(VISIBLE);
                    ((View) mImageViews.get(i).getParent()).setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * 播放到指定页
     *
     * @param index 指定的页
     */
    public void playTo(int index) {
        // Every dot is reset before one is selected, so exactly one is marked. The index must lie
        // within the built count, and hidden dots can still be selected.
        for (ImageView iv : mImageViews) {
            iv.setImageDrawable(mBmpNomal);
        }

        mImageViews.get(index).setImageDrawable(mBmpSelect);
    }
}
