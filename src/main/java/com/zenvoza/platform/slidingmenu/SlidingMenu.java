/*
 * Lays out two full-size frames, the menu behind and the content above, and moves them only by
 * translationX: setOffset stores how far the content is slid, and updatePositions translates both
 * frames and hides the menu at 0. Touch handling decides on ACTION_DOWN whether a gesture may
 * drag, takes the gesture over in onInterceptTouchEvent once a horizontal move passes the slop,
 * and follows the finger in onTouchEvent. On release, slideTo animates to fully open or closed.
 * mMenuShowing is the target state, which onLayout and toggle rely on, while mOffset is the
 * current position.
 */
package com.zenvoza.platform.slidingmenu;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zenvoza.platform.R;

import java.util.ArrayList;

/**
 * A menu lying behind the content (the "above" view) on the left. Dragging the content to the
 * right, or showMenu(), slides it aside until only the behind offset of it still shows; a tap on
 * that strip, a drag back or showContent() covers the menu again. Touches that start in an
 * ignored view (a banner pager, say) never drag the content.
 */
public class SlidingMenu extends FrameLayout {
    /**
     * These values match the integers read from the touchModeAbove attribute: margin lets a closed
     * menu be dragged only from a strip at the left edge, fullscreen from anywhere, and none
     * never.
     */
    public static final int TOUCHMODE_MARGIN = 0;
    public static final int TOUCHMODE_FULLSCREEN = 1;
    public static final int TOUCHMODE_NONE = 2;

    private static final int ANIM_DURATION = 250;
    /**
     * Multiplied by the screen density in the constructor; at density 3 the margin is 144 px and
     * the fling threshold is 1200 px per second.
     */
    private static final int MARGIN_DIP = 48;
    private static final int MIN_FLING_DIP = 400;

    private final FrameLayout mViewBehind;
    private final FrameLayout mViewAbove;
    private final ArrayList<View> mIgnoredViews = new ArrayList<View>();

    private int mBehindOffset;
    /**
     * Any value of 0 or less means no fixed width, so getMenuWidth and onMeasure use the view
     * width minus mBehindOffset.
     */
    private int mBehindWidth = -1;
    /**
     * The menu moves this fraction of the content's travel: with a 600 px menu and 0.33, it starts
     * about 198 px left of its place and reaches 0 as the content reaches 600.
     */
    private float mBehindScrollScale = 0.33f;
    private int mTouchModeAbove = TOUCHMODE_MARGIN;
    private Drawable mShadowDrawable;
    private int mShadowWidth;
    private boolean mFadeEnabled;
    private float mFadeDegree;

    /** How far the content is slid aside now, 0 (menu covered) to getMenuWidth() (menu shown). */
    private float mOffset;
    /**
     * The state being moved to, set at the start of slideTo, so it can already be true while
     * mOffset is still animating up from 0.
     */
    private boolean mMenuShowing;
    private ValueAnimator mAnimator;

    private final int mTouchSlop;
    private final int mMarginWidth;
    private final int mMinFlingVelocity;
    private float mDownX, mDownY, mLastX;
    private boolean mDragging;
    /**
     * Set on ACTION_DOWN when this gesture must not drag the content, and also set by
     * onInterceptTouchEvent when a scrollable child takes the drag; while it is true, both touch
     * methods let events pass.
     */
    private boolean mTouchIgnored;
    private VelocityTracker mVelocityTracker;

    public SlidingMenu(Context context) {
        this(context, null);
    }

    public SlidingMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        mViewBehind = new FrameLayout(context);
        mViewAbove = new FrameLayout(context);
        // The content covers the menu: it needs a background of its own.
        mViewAbove.setBackgroundColor(Color.WHITE);
        // Being clickable, the content frame consumes taps that no child takes, so they never
        // reach the menu lying under it.
        mViewAbove.setClickable(true);
        // Children draw in the order they are added, so the menu goes in first and the content
        // paints over it.
        addView(mViewBehind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mViewAbove, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMarginWidth = (int) (MARGIN_DIP * density);
        mMinFlingVelocity = (int) (MIN_FLING_DIP * density);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.widget_SlidingMenu);
        int aboveRes = ta.getResourceId(R.styleable.widget_SlidingMenu_viewAbove, -1);
        if (aboveRes != -1) {
            setContent(aboveRes);
        }
        int behindRes = ta.getResourceId(R.styleable.widget_SlidingMenu_viewBehind, -1);
        if (behindRes != -1) {
            setMenu(behindRes);
        }
        mBehindOffset = ta.getDimensionPixelSize(R.styleable.widget_SlidingMenu_behindOffset, 0);
        mBehindWidth = ta.getDimensionPixelSize(R.styleable.widget_SlidingMenu_behindWidth, -1);
        mBehindScrollScale = ta.getFloat(R.styleable.widget_SlidingMenu_behindScrollScale, 0.33f);
        mTouchModeAbove = ta.getInt(R.styleable.widget_SlidingMenu_touchModeAbove, TOUCHMODE_MARGIN);
        int shadowRes = ta.getResourceId(R.styleable.widget_SlidingMenu_shadowDrawable, -1);
        if (shadowRes != -1) {
            setShadowDrawable(shadowRes);
        }
        mShadowWidth = ta.getDimensionPixelSize(R.styleable.widget_SlidingMenu_shadowWidth, 0);
        mFadeEnabled = ta.getBoolean(R.styleable.widget_SlidingMenu_fadeEnabled, true);
        mFadeDegree = ta.getFloat(R.styleable.widget_SlidingMenu_fadeDegree, 0.33f);
        ta.recycle();
    }

    public void setContent(int res) {
        // Inflating against mViewAbove without attaching keeps the layout root's XML layout
        // params, which a null parent would drop.
        setContent(LayoutInflater.from(getContext()).inflate(res, mViewAbove, false));
    }

    public void setContent(View view) {
        // The frame always holds at most one child, which is the one getContent returns.
        mViewAbove.removeAllViews();
        mViewAbove.addView(view);
    }

    public View getContent() {
        return mViewAbove.getChildCount() > 0 ? mViewAbove.getChildAt(0) : null;
    }

    public void setMenu(int res) {
        setMenu(LayoutInflater.from(getContext()).inflate(res, mViewBehind, false));
    }

    public void setMenu(View view) {
        mViewBehind.removeAllViews();
        mViewBehind.addView(view);
    }

    public View getMenu() {
        return mViewBehind.getChildCount() > 0 ? mViewBehind.getChildAt(0) : null;
    }

    public void setBehindOffset(int offset) {
        mBehindOffset = offset;
        // Offset and width change the menu's measured size, so they need a new layout, while the
        // scroll scale only needs new translations.
        requestLayout();
    }

    public void setBehindOffsetRes(int resId) {
        setBehindOffset(getResources().getDimensionPixelSize(resId));
    }

    public void setBehindWidth(int width) {
        mBehindWidth = width;
        requestLayout();
    }

    public void setBehindScrollScale(float scale) {
        mBehindScrollScale = scale;
        updatePositions();
    }

    public void setTouchModeAbove(int mode) {
        mTouchModeAbove = mode;
    }

    public int getTouchModeAbove() {
        return mTouchModeAbove;
    }

    public void setShadowDrawable(int resId) {
        setShadowDrawable(getResources().getDrawable(resId));
    }

    public void setShadowDrawable(Drawable d) {
        mShadowDrawable = d;
        invalidate();
    }

    public void setShadowWidth(int width) {
        mShadowWidth = width;
        invalidate();
    }

    public void setShadowWidthRes(int resId) {
        setShadowWidth(getResources().getDimensionPixelSize(resId));
    }

    public void setFadeEnabled(boolean enabled) {
        mFadeEnabled = enabled;
    }

    public void setFadeDegree(float degree) {
        mFadeDegree = degree;
    }

    public void addIgnoredView(View v) {
        // A view is kept only once, so a repeated add does not need a repeated remove.
        if (!mIgnoredViews.contains(v)) {
            mIgnoredViews.add(v);
        }
    }

    public void removeIgnoredView(View v) {
        mIgnoredViews.remove(v);
    }

    public void clearIgnoredViews() {
        mIgnoredViews.clear();
    }

    public boolean isMenuShowing() {
        return mMenuShowing;
    }

    public void showMenu() {
        showMenu(true);
    }

    public void showMenu(boolean animate) {
        slideTo(true, animate);
    }

    public void showContent() {
        showContent(true);
    }

    public void showContent(boolean animate) {
        slideTo(false, animate);
    }

    public void toggle() {
        toggle(true);
    }

    public void toggle(boolean animate) {
        if (mMenuShowing) {
            showContent(animate);
        } else {
            showMenu(animate);
        }
    }

    /** The width the content slides aside: all but the behind offset, or the behind width if set. */
    private int getMenuWidth() {
        // Example: in a 1080 px wide view with a 200 px behind offset and no behind width, the
        // menu is 880 px; a negative result is clamped to 0.
        int width = mBehindWidth > 0 ? mBehindWidth : getWidth() - mBehindOffset;
        return Math.max(width, 0);
    }

    private void slideTo(boolean open, boolean animate) {
        mMenuShowing = open;
        // Cancelling runs the old animator's end listener, which clears mAnimator before the new
        // one is assigned below.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        float target = open ? getMenuWidth() : 0;
        // Before the first layout the width is 0, so the offset is set at once; onLayout later
        // recomputes it from mMenuShowing.
        if (!animate || getWidth() == 0) {
            setOffset(target);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mOffset, target);
        mAnimator.setDuration(ANIM_DURATION);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mAnimator = null;
            }
        });
        mAnimator.start();
    }

    private void setOffset(float offset) {
        mOffset = offset;
        updatePositions();
    }

    private void updatePositions() {
        int menuWidth = getMenuWidth();
        mViewAbove.setTranslationX(mOffset);
        mViewBehind.setTranslationX((mOffset - menuWidth) * mBehindScrollScale);
        // The menu is only drawn while some of it shows.
        mViewBehind.setVisibility(mOffset > 0 ? View.VISIBLE : View.INVISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // FrameLayout has measured both frames at full size; the menu frame is measured again at
        // exactly the menu width, so its children lay out for the part that shows.
        int behindWidth = mBehindWidth > 0 ? mBehindWidth : width - mBehindOffset;
        mViewBehind.measure(MeasureSpec.makeMeasureSpec(Math.max(behindWidth, 0), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // While no animation runs, the offset snaps to the state, so a size change or rotation
        // keeps an open menu open at its new width; a running animation keeps its own value.
        if (mAnimator == null) {
            mOffset = mMenuShowing ? getMenuWidth() : 0;
        }
        updatePositions();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == mViewBehind && mFadeEnabled && mOffset > 0) {
            int menuWidth = getMenuWidth();
            // The shade is drawn right after the menu and before the content, so it darkens only
            // the menu. With fade degree 0.33 and the content halfway aside, closed is 0.5 and
            // alpha is 255 × 0.33 × 0.5, about 42.
            float closed = menuWidth > 0 ? 1f - mOffset / menuWidth : 0f;
            int alpha = (int) (255 * mFadeDegree * closed);
            if (alpha > 0) {
                canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            }
        } else if (child == mViewAbove && mShadowDrawable != null && mShadowWidth > 0 && mOffset > 0) {
            // The content's visible left edge is its layout left plus the translation, and the
            // shadow fills mShadowWidth pixels just left of that edge, at full height.
            int left = (int) (mViewAbove.getLeft() + mOffset);
            mShadowDrawable.setBounds(left - mShadowWidth, 0, left, getHeight());
            mShadowDrawable.draw(canvas);
        }
        return result;
    }

    private boolean isInIgnoredView(MotionEvent ev) {
        Rect rect = new Rect();
        int[] location = new int[2];
        int[] self = new int[2];
        getLocationOnScreen(self);
        // Event coordinates are relative to this view, so the touch and each ignored view are
        // compared in screen coordinates; hidden ignored views never block a drag.
        int x = (int) ev.getX() + self[0];
        int y = (int) ev.getY() + self[1];
        for (View v : mIgnoredViews) {
            if (!v.isShown()) {
                continue;
            }
            v.getLocationOnScreen(location);
            rect.set(location[0], location[1], location[0] + v.getWidth(), location[1] + v.getHeight());
            if (rect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }

    /** Whether a touch starting at x may drag the content, as the touch mode says. */
    private boolean canStartDrag(float x) {
        if (mMenuShowing) {
            // While the menu shows, only a touch on the strip of content left showing may drag,
            // whatever the touch mode.
            return x >= mOffset;
        }
        switch (mTouchModeAbove) {
            case TOUCHMODE_FULLSCREEN:
                return true;
            case TOUCHMODE_MARGIN:
                return x <= mMarginWidth;
            default:
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                // A touch is ignored when canStartDrag rejects its start point or it lands in an
                // ignored view; the flag stays set until the next ACTION_DOWN.
                mTouchIgnored = !canStartDrag(mDownX) || isInIgnoredView(ev);
                // A touch on the strip of content left showing goes to this view (it closes the menu).
                return mMenuShowing && !mTouchIgnored;
            case MotionEvent.ACTION_MOVE:
                if (mTouchIgnored) {
                    return false;
                }
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                // Example with a 24 px slop: dx 30 and dy 10 counts as a horizontal drag. The
                // direction test then lets a right drag start only while the menu is not fully
                // open, and a left drag only while it shows or is partly aside.
                if (Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)
                        && (dx > 0 ? !mMenuShowing || mOffset < getMenuWidth() : mMenuShowing || mOffset > 0)) {
                    // Only with the menu closed may a scrollable child keep the drag; with the
                    // menu open, a qualifying move always drags the content.
                    if (!mMenuShowing && canScroll(mViewAbove, (int) dx, (int) mDownX, (int) mDownY)) {
                        // A pager in the content that can still turn that way has the drag.
                        mTouchIgnored = true;
                        return false;
                    }
                    // Returning true sends the rest of the gesture to onTouchEvent, which moves
                    // the content from the mLastX set in startDrag, so it does not jump by the
                    // slop.
                    startDrag(ev);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    /** Whether a view under (x, y) (in v's coordinates) can scroll for a drag of dx. */
    private boolean canScroll(View v, int dx, int x, int y) {
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            int scrollX = v.getScrollX();
            int scrollY = v.getScrollY();
            // Children are tried from the last added, which is drawn on top. The point is moved
            // into each child's coordinates, scroll included, and only visible children containing
            // it are searched.
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View child = group.getChildAt(i);
                int cx = x + scrollX - child.getLeft();
                int cy = y + scrollY - child.getTop();
                if (child.getVisibility() == View.VISIBLE && cx >= 0 && cx < child.getWidth()
                        && cy >= 0 && cy < child.getHeight() && canScroll(child, dx, cx, cy)) {
                    return true;
                }
            }
        }
        // canScrollHorizontally(-dx) asks whether the view can scroll against the finger: a right
        // drag (dx > 0) checks scrolling toward its start. The content frame itself never counts.
        return v != mViewAbove && v.canScrollHorizontally(-dx);
    }

    private void startDrag(MotionEvent ev) {
        mDragging = true;
        mLastX = ev.getX();
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
        // Keeps ancestor views from taking the gesture once the content is being dragged.
        getParent().requestDisallowInterceptTouchEvent(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false leaves an ignored gesture unconsumed by this view.
        if (mTouchIgnored) {
            return false;
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // This view gets ACTION_DOWN here only when it intercepted the touch on the
                // content strip or no child consumed it.
                mDownX = mLastX = ev.getX();
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    startDrag(ev);
                }
                if (mDragging) {
                    // Moves by the change since the last event and clamps to the range 0 to
                    // getMenuWidth(): at offset 100, a 50 px move right gives 150.
                    float offset = mOffset + ev.getX() - mLastX;
                    setOffset(Math.max(0, Math.min(offset, getMenuWidth())));
                    mLastX = ev.getX();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // Velocity is in pixels per second. Past the fling threshold its sign picks
                    // the side; otherwise the nearer side wins, so at 500 of an 880 px menu (more
                    // than 440) the menu opens.
                    mVelocityTracker.computeCurrentVelocity(1000);
                    float velocity = mVelocityTracker.getXVelocity();
                    boolean open;
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        open = velocity > 0;
                    } else {
                        open = mOffset > getMenuWidth() / 2f;
                    }
                    slideTo(open, true);
                } else if (mMenuShowing) {
                    // A tap on the content left showing covers the menu again.
                    showContent();
                }
                endTouch();
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // A cancelled drag settles on the nearer side, without the fling test.
                    slideTo(mOffset > getMenuWidth() / 2f, true);
                }
                endTouch();
                return true;
            default:
                return true;
        }
    }

    /**
     * Does not reset mTouchIgnored; the next ACTION_DOWN sets it again.
     */
    private void endTouch() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }
}
