/*
 * Builds a PhotoViewAttacher in its constructor and routes the scale type, zoom, tap and
 * long-press calls to it, while the ImageView itself always draws in MATRIX mode. A scale type set
 * by ImageView's constructor arrives before the attacher exists, so it is held in
 * mPendingScaleType and applied once the attacher is built. New drawables and size changes refit
 * the picture through update.
 */
package com.zenvoza.platform.widgets.zoomimageview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView the user can pinch, drag and double-tap to zoom (see PhotoViewAttacher). Its scale
 * type says how the picture is first fitted; setScale sets the zoom over that.
 */
public class ZoomImageView extends ImageView {
    private PhotoViewAttacher mAttacher;
    private ScaleType mPendingScaleType;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAttacher = new PhotoViewAttacher(this);
        if (mPendingScaleType != null) {
            mAttacher.setScaleType(mPendingScaleType);
            mPendingScaleType = null;
        }
    }

    @Override
    public void setScaleType(ScaleType scaleType) {
        if (scaleType == ScaleType.MATRIX) {
            // MATRIX goes straight to ImageView; the attacher sets it on itself and ignores it if
            // passed.
            super.setScaleType(scaleType);
        } else if (mAttacher == null) {
            // Called by ImageView's constructor, before the attacher exists.
            mPendingScaleType = scaleType;
        } else {
            mAttacher.setScaleType(scaleType);
        }
    }

    @Override
    public ScaleType getScaleType() {
        // Once the attacher exists, this reports the fit type rather than MATRIX.
        return mAttacher != null ? mAttacher.getScaleType() : super.getScaleType();
    }

    public void setScale(float scale) {
        mAttacher.setScale(scale);
    }

    public float getScale() {
        return mAttacher.getScale();
    }

    public void setOnViewTapListener(PhotoViewAttacher.OnViewTapListener listener) {
        mAttacher.setOnViewTapListener(listener);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener listener) {
        // Long presses are detected by the attacher's tap detector, since its touch listener
        // consumes every event.
        mAttacher.setOnLongClickListener(listener);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // ImageView's constructor may set a drawable before mAttacher exists, which is why the
        // null check is needed.
        if (mAttacher != null) {
            mAttacher.update();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Refits the picture to the new size, which also resets the user's zoom.
        mAttacher.update();
    }
}
