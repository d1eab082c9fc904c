/*
 * Draws a bar under the tab of the current page and moves it with the pager's scroll offset,
 * fading it out when the pager rests. setViewPager only gives it the pager, which it reads for the
 * page count and the start page. Scroll events arrive through the three OnPageChangeListener
 * methods, which update mCurrentPage and mPositionOffset, call invalidate, and pass each event on
 * to mListener. The fade is a Runnable that lowers the paint alpha by mFadeBy every 30 ms until it
 * reaches 0; any scroll puts the alpha back to full and cancels the fade.
 */
package com.zenvoza.platform.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.zenvoza.platform.R;

/**
 * A line under the shown page's tab that follows the pager as it scrolls. It takes page changes
 * from whoever it is given to as a listener (the TabPageIndicator) and passes them on to its own
 * listener. setWidth(n) draws the line 1/n of a tab wide, centred under it. With fades on, the line
 * fades out a while after the pager comes to rest.
 */
public class UnderlinePageIndicatorEx extends View implements ViewPager.OnPageChangeListener {
    private static final int FADE_FRAME_MS = 30;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mFades;
    private int mFadeDelay;
    private int mFadeLength;
    /**
     * Alpha lost per fade step, set by setFadeLength.
     */
    private int mFadeBy;
    private int mWidthDivisor = 1;

    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mScrollState;
    private int mCurrentPage;
    private float mPositionOffset;

    private final Runnable mFadeRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mFades) {
                return;
            }
            // Clamped at 0 so the alpha never goes negative; the runnable stops re-posting itself
            // once it reaches 0.
            int alpha = Math.max(mPaint.getAlpha() - mFadeBy, 0);
            mPaint.setAlpha(alpha);
            invalidate();
            if (alpha > 0) {
                postDelayed(this, FADE_FRAME_MS);
            }
        }
    };

    public UnderlinePageIndicatorEx(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicatorEx(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.vpiUnderlinePageIndicatorStyle);
    }

    public UnderlinePageIndicatorEx(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UnderlinePageIndicator, defStyle,
                R.style.CustomUnderlinePageIndicator);
        setFades(a.getBoolean(R.styleable.UnderlinePageIndicator_fades, true));
        setSelectedColor(a.getColor(R.styleable.UnderlinePageIndicator_selectedColor, 0xFF33B5E5));
        setFadeDelay(a.getInteger(R.styleable.UnderlinePageIndicator_fadeDelay, 300));
        setFadeLength(a.getInteger(R.styleable.UnderlinePageIndicator_fadeLength, 400));
        Drawable background = a.getDrawable(R.styleable.UnderlinePageIndicator_android_background);
        if (background != null) {
            setBackground(background);
        }
        a.recycle();
    }

    public void setFades(boolean fades) {
        // Only a real change acts. Turning fades on starts fading at once, and turning them off
        // shows the line at full alpha.
        if (fades != mFades) {
            mFades = fades;
            removeCallbacks(mFadeRunnable);
            if (fades) {
                post(mFadeRunnable);
            } else {
                mPaint.setAlpha(0xFF);
                invalidate();
            }
        }
    }

    public void setFadeDelay(int fadeDelay) {
        mFadeDelay = fadeDelay;
    }

    public void setFadeLength(int fadeLength) {
        mFadeLength = fadeLength;
        // The number of steps that fit in the fade length, at least 1. With the default 400 ms
        // this is 400 / 30 = 13 steps and 255 / 13 = 19 alpha per step, so the line reaches 0
        // after 14 frames of 30 ms.
        mFadeBy = 0xFF / Math.max(fadeLength / FADE_FRAME_MS, 1);
    }

    public void setSelectedColor(int color) {
        // setColor would replace the alpha with the colour's own, so the current alpha is carried
        // over; without fades it is forced to full.
        int alpha = mPaint.getAlpha();
        mPaint.setColor(color);
        mPaint.setAlpha(mFades ? alpha : 0xFF);
        invalidate();
    }

    /** The line is 1/width of a tab wide. */
    public void setWidth(int width) {
        // Values below 1 count as 1, so the division in onDraw never goes by zero or by a
        // negative.
        mWidthDivisor = Math.max(width, 1);
        invalidate();
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mCurrentPage = viewPager.getCurrentItem();
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a pager is set whose adapter holds at least one page.
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        // Example: 300 px wide, no padding, 3 pages and divisor 2 give pageWidth 100 and lineWidth
        // 50. On page 1 scrolled halfway (offset 0.5), left = 100 × 1.5 + 25 = 175, so the line
        // spans 175 to 225.
        float pageWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / (float) count;
        float lineWidth = pageWidth / mWidthDivisor;
        float left = getPaddingLeft() + pageWidth * (mCurrentPage + mPositionOffset)
                + (pageWidth - lineWidth) / 2;
        // The line fills the view's height inside its top and bottom padding.
        canvas.drawRect(left, getPaddingTop(), left + lineWidth, getHeight() - getPaddingBottom(), mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPositionOffset = positionOffset;
        // Each scroll shows the line fully again; the fade is re-armed only when the pager has
        // stopped exactly on a page.
        if (mFades) {
            removeCallbacks(mFadeRunnable);
            mPaint.setAlpha(0xFF);
            if (positionOffset == 0 && mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                postDelayed(mFadeRunnable, mFadeDelay);
            }
        }
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // While dragging or settling, onPageScrolled already moves the line, so the jump to the
        // selected page is applied only when the pager is idle.
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPositionOffset = 0;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        // Coming to rest on a whole page schedules the fade after mFadeDelay ms, replacing any
        // fade already queued.
        if (mFades && state == ViewPager.SCROLL_STATE_IDLE && mPositionOffset == 0) {
            removeCallbacks(mFadeRunnable);
            postDelayed(mFadeRunnable, mFadeDelay);
        }
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
