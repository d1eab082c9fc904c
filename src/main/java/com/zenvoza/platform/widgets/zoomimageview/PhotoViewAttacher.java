/*
 * Keeps three matrices. mBaseMatrix fits the drawable into the padded view by the chosen scale
 * type, mSuppMatrix holds the user's zoom and pan, and mDrawMatrix is their product, which is set
 * on the ImageView. Touches reach onTouch, which feeds both the platform tap detector (single tap,
 * double tap, long press) and ScaleDragDetector; the latter calls back onScale, onDrag and onFling
 * here. Every change to mSuppMatrix goes through applyMatrix, which runs checkBounds first so the
 * picture is centred or edge-aligned before it is drawn. update must run again after a new
 * drawable or view size.
 */
package com.zenvoza.platform.widgets.zoomimageview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.zenvoza.platform.widgets.zoomimageview.gestures.GestureDetector;
import com.zenvoza.platform.widgets.zoomimageview.gestures.OnGestureListener;

/**
 * Makes an ImageView zoomable: pinch to scale (MIN_SCALE..MAX_SCALE), drag and fling the enlarged
 * picture, double tap to zoom in and back. The picture is first fitted to the view as the base
 * scale type says (FIT_CENTER by default); the user's zoom is kept in a matrix on top of that.
 * While the picture does not reach past the view's edge in the drag's direction, the drag is left
 * to the parent (a ViewPager turns its page). A single tap goes to the OnViewTapListener, a long
 * press to the view's OnLongClickListener.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {
    /**
     * The zoom limits are factors of mSuppMatrix's scale over the fitted picture, and MID_SCALE is
     * the double-tap target.
     */
    public static final float MIN_SCALE = 1.0f;
    public static final float MID_SCALE = 2.0f;
    public static final float MAX_SCALE = 3.0f;

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView mImageView;
    private final Matrix mBaseMatrix = new Matrix();
    private final Matrix mSuppMatrix = new Matrix();
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Scratch array for Matrix.getValues, reused so that getScale does not allocate on each call.
     */
    private final float[] mValues = new float[9];
    /**
     * Reused by getDisplayRect, so the rect it returns is overwritten by the next call.
     */
    private final RectF mRect = new RectF();
    private ImageView.ScaleType mScaleType = ImageView.ScaleType.FIT_CENTER;
    private final GestureDetector mScaleDragDetector;
    private final android.view.GestureDetector mTapDetector;
    private OnViewTapListener mOnViewTapListener;
    private View.OnLongClickListener mOnLongClickListener;
    /**
     * A new scroller is created for each fling. onTouch stops it on the next ACTION_DOWN.
     */
    private OverScroller mScroller;

    public PhotoViewAttacher(ImageView imageView) {
        mImageView = imageView;
        imageView.setOnTouchListener(this);
        // In MATRIX mode the ImageView draws through setImageMatrix. The fit the caller asked for
        // is kept in mScaleType instead.
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        mScaleDragDetector = new ScaleDragDetector(imageView);
        mScaleDragDetector.setOnGestureListener(this);
        mTapDetector = new android.view.GestureDetector(imageView.getContext(),
                new android.view.GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (mOnViewTapListener != null) {
                            mOnViewTapListener.onViewTap(mImageView, e.getX(), e.getY());
                        }
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Below MID_SCALE, the tap zooms to MID_SCALE about the tapped point; at
                        // or above it, the picture returns to its fitted size. E.g. 1.0 goes to
                        // 2.0, and 2.5 goes to 1.0.
                        setScale(getScale() < MID_SCALE ? MID_SCALE : MIN_SCALE, e.getX(), e.getY());
                        return true;
                    }

                    @Override
                    public void onLongPress(MotionEvent e) {
                        if (mOnLongClickListener != null) {
                            mOnLongClickListener.onLongClick(mImageView);
                        }
                    }
                });
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        mOnViewTapListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        mOnLongClickListener = listener;
    }

    public void setScaleType(ImageView.ScaleType scaleType) {
        // MATRIX is ignored because the attacher drives the matrix itself. A new type refits the
        // picture through update, which also resets the user's zoom.
        if (scaleType != ImageView.ScaleType.MATRIX && scaleType != mScaleType) {
            mScaleType = scaleType;
            update();
        }
    }

    public ImageView.ScaleType getScaleType() {
        return mScaleType;
    }

    /** The user's zoom over the fitted picture (1 = fitted). */
    public float getScale() {
        // Reads only the X scale of mSuppMatrix. Every postScale here uses the same factor for X
        // and Y, so the Y scale matches.
        mSuppMatrix.getValues(mValues);
        return mValues[Matrix.MSCALE_X];
    }

    public void setScale(float scale) {
        setScale(scale, mImageView.getWidth() / 2f, mImageView.getHeight() / 2f);
    }

    /**
     * Clamps the request to MIN..MAX and scales by its ratio to the current zoom, about the focus
     * point. E.g. current 1.5 and request 4: clamped to 3, so the factor is 2.
     */
    public void setScale(float scale, float focusX, float focusY) {
        scale = Math.max(MIN_SCALE, Math.min(scale, MAX_SCALE));
        float factor = scale / getScale();
        mSuppMatrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /** Fits the picture again: after the drawable or the view size changed. */
    public void update() {
        // Resets the user's zoom and pan along with the base fit.
        mSuppMatrix.reset();
        Drawable d = mImageView.getDrawable();
        // The fit uses the view size minus padding. If the drawable or that area has no size,
        // mBaseMatrix stays the identity.
        int viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        int viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        mBaseMatrix.reset();
        if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && viewWidth > 0 && viewHeight > 0) {
            RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
            RectF dst = new RectF(0, 0, viewWidth, viewHeight);
            switch (mScaleType) {
                case CENTER:
                    // CENTER keeps the picture's own size and only centres it, so a larger picture
                    // overflows evenly on both sides.
                    mBaseMatrix.postTranslate((viewWidth - src.width()) / 2, (viewHeight - src.height()) / 2);
                    break;
                case CENTER_CROP: {
                    // CENTER_CROP takes the larger ratio, so the picture covers the view. E.g. a
                    // 400x200 picture in a 200x200 view: s = max(0.5, 1) = 1, and the 400 width is
                    // shifted by -100.
                    float s = Math.max(viewWidth / src.width(), viewHeight / src.height());
                    mBaseMatrix.postScale(s, s);
                    mBaseMatrix.postTranslate((viewWidth - src.width() * s) / 2, (viewHeight - src.height() * s) / 2);
                    break;
                }
                case CENTER_INSIDE: {
                    // CENTER_INSIDE never enlarges, because the ratio is capped at 1.
                    float s = Math.min(1f, Math.min(viewWidth / src.width(), viewHeight / src.height()));
                    mBaseMatrix.postScale(s, s);
                    mBaseMatrix.postTranslate((viewWidth - src.width() * s) / 2, (viewHeight - src.height() * s) / 2);
                    break;
                }
                case FIT_START:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.START);
                    break;
                case FIT_END:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.END);
                    break;
                case FIT_XY:
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.FILL);
                    break;
                default:
                    // FIT_CENTER and any other type scale the picture to fit inside the view and
                    // centre it.
                    mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
                    break;
            }
        }
        applyMatrix();
    }

    /**
     * Maps the drawable's bounds through the base and user matrices into view coordinates. Returns
     * null when there is no drawable, and otherwise the shared mRect.
     */
    private RectF getDisplayRect() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return null;
        }
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        mDrawMatrix.mapRect(mRect);
        return mRect;
    }

    /** Keeps the picture on the view: centred where it is smaller, edge to edge where larger. */
    private void checkBounds() {
        RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        int viewWidth = mImageView.getWidth();
        int viewHeight = mImageView.getHeight();
        float dx = 0, dy = 0;
        if (rect.width() <= viewWidth) {
            dx = (viewWidth - rect.width()) / 2 - rect.left;
        } else if (rect.left > 0) {
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2 - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        // The correction goes into mSuppMatrix, so it carries into later gestures.
        mSuppMatrix.postTranslate(dx, dy);
    }

    private void applyMatrix() {
        // checkBounds reads the display rect through mDrawMatrix, so the final matrix is rebuilt
        // afterwards with the correction included.
        checkBounds();
        mDrawMatrix.set(mBaseMatrix);
        mDrawMatrix.postConcat(mSuppMatrix);
        mImageView.setImageMatrix(mDrawMatrix);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ViewParent parent = v.getParent();
        // On each new touch, any running fling is stopped and the parent is told not to intercept.
        // onDrag hands the gesture back when the picture is at an edge.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (mScroller != null) {
                mScroller.forceFinished(true);
            }
            if (parent != null) {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
        mTapDetector.onTouchEvent(event);
        mScaleDragDetector.onTouchEvent(event);
        // Always consumes the event, so the later moves of the gesture reach this listener.
        return true;
    }

    @Override
    public void onDrag(float dx, float dy) {
        // Moves during a pinch are ignored, so a drifting focus does not also pan the picture.
        if (mScaleDragDetector.isScaling()) {
            return;
        }
        mSuppMatrix.postTranslate(dx, dy);
        applyMatrix();
        RectF rect = getDisplayRect();
        ViewParent parent = mImageView.getParent();
        if (rect != null && parent != null) {
            // An edge counts as reached within one pixel, and only when dragging toward it: a
            // rightward drag (dx > 0) with the left edge showing, or a leftward drag with the
            // right edge showing. A mostly horizontal drag at such an edge lets the parent take
            // over the gesture.
            boolean atLeftEdge = rect.left >= -1 && dx > 0;
            boolean atRightEdge = rect.right <= mImageView.getWidth() + 1 && dx < 0;
            if (Math.abs(dx) > Math.abs(dy) && (atLeftEdge || atRightEdge)) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
    }

    @Override
    public void onFling(float startX, float startY, float velocityX, float velocityY) {
        final RectF rect = getDisplayRect();
        if (rect == null) {
            return;
        }
        final int viewWidth = mImageView.getWidth();
        final int viewHeight = mImageView.getHeight();
        // The scroll range of the picture: how far it can still move left (minX, ≤ 0) and right
        // (maxX, ≥ 0). E.g. view 1000 with rect left -300 and right 1200: minX = -200 and maxX =
        // 300. Equal bounds on both axes leave nothing to fling.
        int minX = (int) Math.min(0, viewWidth - rect.right), maxX = (int) Math.max(0, -rect.left);
        int minY = (int) Math.min(0, viewHeight - rect.bottom), maxY = (int) Math.max(0, -rect.top);
        if (minX == maxX && minY == maxY) {
            return;
        }
        mScroller = new OverScroller(mImageView.getContext());
        // The scroller works in the opposite sign to a translation. It starts at 0 with the
        // negated range as its bounds, which matches the negated velocities that ScaleDragDetector
        // passes.
        mScroller.fling(0, 0, (int) velocityX, (int) velocityY, -maxX, -minX, -maxY, -minY);
        mImageView.postOnAnimation(new Runnable() {
            private int mLastX, mLastY;

            @Override
            public void run() {
                if (mScroller != null && mScroller.computeScrollOffset()) {
                    int x = mScroller.getCurrX(), y = mScroller.getCurrY();
                    // Translates by the change since the last frame, negated back to the picture's
                    // direction. applyMatrix then clamps each step to the bounds.
                    mSuppMatrix.postTranslate(mLastX - x, mLastY - y);
                    applyMatrix();
                    mLastX = x;
                    mLastY = y;
                    // Reposts itself each frame until the scroller finishes or is stopped by
                    // forceFinished.
                    mImageView.postOnAnimation(this);
                }
            }
        });
    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        float scale = getScale();
        // Skips the step when the zoom is already at a limit and the pinch pushes past it.
        // Otherwise the product is clamped, so the zoom never leaves MIN..MAX. E.g. scale 2.8 and
        // factor 1.2 give target 3, so the applied factor is about 1.07.
        if ((scale < MAX_SCALE || scaleFactor < 1f) && (scale > MIN_SCALE || scaleFactor > 1f)) {
            float target = Math.max(MIN_SCALE, Math.min(scale * scaleFactor, MAX_SCALE));
            float factor = target / scale;
            mSuppMatrix.postScale(factor, factor, focusX, focusY);
            applyMatrix();
        }
    }

    /** Pinch through ScaleGestureDetector; one-finger drags and flings measured here. */
    private static class ScaleDragDetector implements GestureDetector {
        private final ScaleGestureDetector mScaleDetector;
        private final float mTouchSlop;
        private final float mMinVelocity;
        private OnGestureListener mListener;
        private VelocityTracker mVelocityTracker;
        private float mLastX, mLastY;
        private boolean mDragging;

        ScaleDragDetector(View view) {
            ViewConfiguration conf = ViewConfiguration.get(view.getContext());
            mTouchSlop = conf.getScaledTouchSlop();
            mMinVelocity = conf.getScaledMinimumFlingVelocity();
            mScaleDetector = new ScaleGestureDetector(view.getContext(),
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector detector) {
                            float factor = detector.getScaleFactor();
                            // NaN or infinite factors are dropped before they reach mSuppMatrix.
                            if (Float.isNaN(factor) || Float.isInfinite(factor)) {
                                return false;
                            }
                            mListener.onScale(factor, detector.getFocusX(), detector.getFocusY());
                            return true;
                        }
                    });
        }

        @Override
        public void setOnGestureListener(OnGestureListener listener) {
            mListener = listener;
        }

        @Override
        public boolean isScaling() {
            return mScaleDetector.isInProgress();
        }

        /**
         * Uses the centroid of all pointers, so several fingers moving together read as one
         * motion.
         */
        private float getX(MotionEvent ev) {
            float sum = 0;
            for (int i = 0; i < ev.getPointerCount(); i++) {
                sum += ev.getX(i);
            }
            return sum / ev.getPointerCount();
        }

        private float getY(MotionEvent ev) {
            float sum = 0;
            for (int i = 0; i < ev.getPointerCount(); i++) {
                sum += ev.getY(i);
            }
            return sum / ev.getPointerCount();
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            mScaleDetector.onTouchEvent(ev);
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mVelocityTracker = VelocityTracker.obtain();
                    mVelocityTracker.addMovement(ev);
                    mLastX = getX(ev);
                    mLastY = getY(ev);
                    mDragging = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // Resets the reference point when a finger is added or lifted, since the
                    // centroid moves when the set of fingers changes.
                    mLastX = getX(ev);
                    mLastY = getY(ev);
                    break;
                case MotionEvent.ACTION_MOVE: {
                    float x = getX(ev), y = getY(ev);
                    float dx = x - mLastX, dy = y - mLastY;
                    if (!mDragging) {
                        // A drag starts once the centroid has moved at least the touch slop. Until
                        // then mLastX and mLastY stay at the down point, so small movements add
                        // up.
                        mDragging = Math.sqrt(dx * dx + dy * dy) >= mTouchSlop;
                    }
                    if (mDragging) {
                        mListener.onDrag(dx, dy);
                        mLastX = x;
                        mLastY = y;
                    }
                    if (mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                    }
                    break;
                }
                case MotionEvent.ACTION_UP:
                    if (mDragging && mVelocityTracker != null) {
                        mVelocityTracker.addMovement(ev);
                        // Velocity is in pixels per second, and a fling needs it to reach the
                        // system minimum on at least one axis. It is negated for onFling, whose
                        // scroller works in the opposite sign.
                        mVelocityTracker.computeCurrentVelocity(1000);
                        float vx = mVelocityTracker.getXVelocity(), vy = mVelocityTracker.getYVelocity();
                        if (Math.max(Math.abs(vx), Math.abs(vy)) >= mMinVelocity) {
                            mListener.onFling(mLastX, mLastY, -vx, -vy);
                        }
                    }
                    // fall through
                case MotionEvent.ACTION_CANCEL:
                    // ACTION_UP falls through to here, so the tracker is recycled at the end of
                    // every gesture.
                    if (mVelocityTracker != null) {
                        mVelocityTracker.recycle();
                        mVelocityTracker = null;
                    }
                    break;
            }
            return true;
        }
    }
}
