/*
 * Caps its own height from the screen's shorter side so that grid cells keep a fixed aspect ratio:
 * the constructor reads scale, column count and padding, and onMeasure turns them into an AT_MOST
 * height limit.
 */
package com.zenvoza.platform.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.zenvoza.platform.R;

public class GameFitGridRelativeLayout extends RelativeLayout {


    private int mScreenWidth;
    private int mColumn;
    private int mScreenPadding;
    private float mScale;


    public GameFitGridRelativeLayout(Context context) {
        this(context, null);
    }

    public GameFitGridRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameFitGridRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init();

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AutoFitLayout);
        mScale = a.getFloat(0, 0.0F);
        mColumn = a.getInteger(1, 1);
        mScreenPadding = (int) a.getDimension(2, 0.0f);

        // A zero scale is rejected here because onMeasure divides by it.
        if (mScale == 0.0F) {
            throw new IllegalArgumentException("The topOffset AutoFitLayout_scale is required.");
        }

        // Padding is subtracted after init so that it comes off the shorter screen side.
        mScreenWidth -= mScreenPadding;
        a.recycle();
    }


    /**
     * Stores the shorter of width and height, so the result is the same in portrait and landscape.
     */
    private void init() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int screenHeight = dm.heightPixels;

        boolean isPortrait;
        if (screenWidth < screenHeight) {
            isPortrait = true;
        } else {
            isPortrait = false;
        }


        if (isPortrait) {
            mScreenWidth = screenWidth;
        } else {
            mScreenWidth = screenHeight;
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Cell size is the available width divided by the columns and then by the scale; e.g. 1040
        // px, 4 columns and scale 1.3 give 260 / 1.3 = 200 px. Only the height spec is replaced;
        // the width spec from the parent is kept.
        int width = (int) ((1f * mScreenWidth / mColumn) / mScale);

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
}
