/*
 * Builds a ViewPager and a row of indicator dots inside itself from styled attributes, then shows
 * whatever list setViewUrls is given. mUrls is the shared state. LoopAdapter offers LOOP_FACTOR
 * pages per image and maps each page back with toRealPosition, the page listener colors the
 * matching dot, and mPlayRunnable moves one page on through the main-thread handler. Auto play
 * stops and starts again around list changes, touches, and window attach and detach, and every
 * start first clears any pending run.
 */
package com.zenvoza.platform.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.zenvoza.platform.R;
import com.zenvoza.platform.entity.BannerInfo;

import java.util.ArrayList;

/**
 * A row of banner images in a pager that goes round (after the last comes the first again), plays
 * on by itself every autoPlayDuration ms while nobody touches it, and shows one dot per image.
 * A tap on an image reports its position to the OnBannerItemClickListener.
 */
public class BannerLayout extends RelativeLayout {
    /** Pages the looping adapter offers for each image, so a swipe in either way never ends. */
    private static final int LOOP_FACTOR = 1000;

    /**
     * Values 3 to 5 are the top row and 0 to 2 the bottom; position % 3 picks center, right or
     * left. For example, 4 is the top row and 4 % 3 = 1 puts it on the right.
     */
    private static final int POSITION_CENTER_BOTTOM = 0, POSITION_RIGHT_BOTTOM = 1,
            POSITION_LEFT_BOTTOM = 2, POSITION_CENTER_TOP = 3, POSITION_RIGHT_TOP = 4,
            POSITION_LEFT_TOP = 5;
    /**
     * Any other indicatorShape value draws rectangular dots.
     */
    private static final int SHAPE_OVAL = 1;

    private final ViewPager mPager;
    private final LinearLayout mIndicatorContainer;
    private final ArrayList<String> mUrls = new ArrayList<String>();
    /**
     * The main looper makes mPlayRunnable change pages on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private int mSelectedColor, mUnSelectedColor;
    private int mIndicatorShape;
    private int mSelectedWidth, mSelectedHeight, mUnSelectedWidth, mUnSelectedHeight;
    private int mIndicatorSpace;
    private int mAutoPlayDuration;
    private boolean mIsAutoPlay;
    private int mDefaultImage;
    private OnBannerItemClickListener mOnBannerItemClickListener;

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Reposts itself after each step, so it keeps running until it is removed or the list holds
     * fewer than two images.
     */
    private final Runnable mPlayRunnable = new Runnable() {
        @Override
        public void run() {
            if (mUrls.size() > 1) {
                mPager.setCurrentItem(mPager.getCurrentItem() + 1, true);
                mHandler.postDelayed(this, mAutoPlayDuration);
            }
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The size defaults below are in dp, so they are scaled by density: on a density of 2, the
        // 6 dp dot is 12 px.
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BannerLayoutStyle);
        mSelectedColor = a.getColor(R.styleable.BannerLayoutStyle_selectedIndicatorColor, Color.WHITE);
        mUnSelectedColor = a.getColor(R.styleable.BannerLayoutStyle_unSelectedIndicatorColor, 0x88888888);
        mIndicatorShape = a.getInt(R.styleable.BannerLayoutStyle_indicatorShape, SHAPE_OVAL);
        int dot = (int) (6 * density);
        mSelectedWidth = a.getDimensionPixelSize(R.styleable.BannerLayoutStyle_selectedIndicatorWidth, dot);
        mSelectedHeight = a.getDimensionPixelSize(R.styleable.BannerLayoutStyle_selectedIndicatorHeight, dot);
        mUnSelectedWidth = a.getDimensionPixelSize(R.styleable.BannerLayoutStyle_unSelectedIndicatorWidth, dot);
        mUnSelectedHeight = a.getDimensionPixelSize(R.styleable.BannerLayoutStyle_unSelectedIndicatorHeight, dot);
        int position = a.getInt(R.styleable.BannerLayoutStyle_indicatorPosition, POSITION_CENTER_BOTTOM);
        mIndicatorSpace = a.getDimensionPixelSize(R.styleable.BannerLayoutStyle_indicatorSpace, (int) (4 * density));
        int margin = a.getDimensionPixelSize(R.styleable.BannerLayoutStyle_indicatorMargin, (int) (8 * density));
        mAutoPlayDuration = a.getInt(R.styleable.BannerLayoutStyle_autoPlayDuration, 4000);
        mIsAutoPlay = a.getBoolean(R.styleable.BannerLayoutStyle_isAutoPlay, true);
        mDefaultImage = a.getResourceId(R.styleable.BannerLayoutStyle_defaultImage, 0);
        // Every attribute has been read by now, so the TypedArray can go back to the pool.
        a.recycle();

        // Inflated without attaching so that addView can give the pager MATCH_PARENT params of
        // this RelativeLayout.
        mPager = (ViewPager) LayoutInflater.from(context).inflate(R.layout.app_banner_include_viewpager, this, false);
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndicatorContainer = new LinearLayout(context);
        mIndicatorContainer.setId(R.id.banner_indicate);
        mIndicatorContainer.setOrientation(LinearLayout.HORIZONTAL);
        mIndicatorContainer.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(position >= POSITION_CENTER_TOP ? ALIGN_PARENT_TOP : ALIGN_PARENT_BOTTOM);
        switch (position % 3) {
            case POSITION_RIGHT_BOTTOM:
                lp.addRule(ALIGN_PARENT_RIGHT);
                break;
            case POSITION_LEFT_BOTTOM:
                lp.addRule(ALIGN_PARENT_LEFT);
                break;
            default:
                lp.addRule(CENTER_HORIZONTAL);
                break;
        }
        lp.setMargins(margin, margin, margin, margin);
        addView(mIndicatorContainer, lp);

        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The pager reports a page in the long loop; the dots need the image index.
                updateIndicators(toRealPosition(position));
            }
        });
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        mOnBannerItemClickListener = listener;
    }

    /**
     * A null list gives an empty banner; otherwise each BannerInfo adds one url, in the same
     * order.
     */
    public void setViewBannerInfos(ArrayList<BannerInfo> infos) {
        ArrayList<String> urls = new ArrayList<String>();
        if (infos != null) {
            for (BannerInfo info : infos) {
                urls.add(info.getImageurl());
            }
        }
        setViewUrls(urls);
    }

    public void setViewUrls(ArrayList<String> urls) {
        // Stopped before mUrls changes, so no pending step moves the pager while the list is
        // replaced.
        stopAutoPlay();
        mUrls.clear();
        if (urls != null) {
            mUrls.addAll(urls);
        }
        // A fresh adapter makes the pager drop every page of the old list.
        mPager.setAdapter(new LoopAdapter());
        // With 3 images the pager starts on page 1500, and 1500 % 3 = 0.
        int count = mUrls.size();
        // Starts in the middle of the loop on the first image, so either way is open.
        mPager.setCurrentItem(count > 1 ? count * (LOOP_FACTOR / 2) : 0, false);
        mIndicatorContainer.removeAllViews();
        // With one image or none there are no dots and no loop.
        if (count > 1) {
            for (int i = 0; i < count; i++) {
                View dot = new View(getContext());
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(mUnSelectedWidth, mUnSelectedHeight);
                // Only the gaps between dots get mIndicatorSpace.
                lp.leftMargin = i == 0 ? 0 : mIndicatorSpace;
                mIndicatorContainer.addView(dot, lp);
            }
            // The dots did not exist when setCurrentItem ran, so the first dot is colored here.
            updateIndicators(0);
        }
        startAutoPlay();
    }

    public int getCount() {
        return mUrls.size();
    }

    public int getCurrentPosition() {
        return toRealPosition(mPager.getCurrentItem());
    }

    /**
     * Page 1501 with 3 images gives 1. An empty list returns 0, so the modulo never divides by
     * zero.
     */
    private int toRealPosition(int position) {
        return mUrls.isEmpty() ? 0 : position % mUrls.size();
    }

    /**
     * Gives every dot a new drawable and a new size each time, so a selected dot may be larger
     * than the others.
     */
    private void updateIndicators(int selected) {
        for (int i = 0; i < mIndicatorContainer.getChildCount(); i++) {
            View dot = mIndicatorContainer.getChildAt(i);
            boolean isSelected = i == selected;
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(mIndicatorShape == SHAPE_OVAL ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            drawable.setColor(isSelected ? mSelectedColor : mUnSelectedColor);
            dot.setBackground(drawable);
            // Never null, because setViewUrls adds each dot with LinearLayout params.
            ViewGroup.LayoutParams lp = dot.getLayoutParams();
            lp.width = isSelected ? mSelectedWidth : mUnSelectedWidth;
            lp.height = isSelected ? mSelectedHeight : mUnSelectedHeight;
            dot.setLayoutParams(lp);
        }
    }

    /**
     * Clearing first means repeated calls (attach, touch up, a new list) never queue two runs,
     * which would double the speed.
     */
    private void startAutoPlay() {
        mHandler.removeCallbacks(mPlayRunnable);
        if (mIsAutoPlay && mUrls.size() > 1) {
            mHandler.postDelayed(mPlayRunnable, mAutoPlayDuration);
        }
    }

    private void stopAutoPlay() {
        mHandler.removeCallbacks(mPlayRunnable);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopAutoPlay();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                startAutoPlay();
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopped before detaching so the handler does not keep turning pages for a view that is
        // off screen.
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private class LoopAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // 3 images give 3000 pages; a single image gives one page and cannot be swiped round.
            return mUrls.size() > 1 ? mUrls.size() * LOOP_FACTOR : mUrls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its ImageView.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Captured as a final value so that a tap reports the image index, not the page
            // number.
            final int realPosition = toRealPosition(position);
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnBannerItemClickListener != null) {
                        mOnBannerItemClickListener.onItemClick(realPosition);
                    }
                }
            });
            // A resource id of 0 means no defaultImage attribute was given, so the placeholder and
            // error image are set only when one exists.
            if (mDefaultImage != 0) {
                Glide.with(getContext()).load(mUrls.get(realPosition)).placeholder(mDefaultImage)
                        .error(mDefaultImage).into(imageView);
            } else {
                Glide.with(getContext()).load(mUrls.get(realPosition)).into(imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
