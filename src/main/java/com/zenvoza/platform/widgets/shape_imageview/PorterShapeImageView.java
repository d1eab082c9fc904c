/*
 * Masks the image to the shape of a drawable. onDraw draws the image into an offscreen layer and
 * then draws the shape into a second layer whose paint uses DST_IN. Merging that layer back keeps
 * the image only where the shape is opaque. With siSquare, onMeasure sets the height to the
 * measured width.
 */
package com.zenvoza.platform.widgets.shape_imageview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvoza.platform.R;

/**
 * An ImageView whose picture shows only where its shape drawable (siShape, or setShapeDrawable)
 * is drawn, e.g. a rectangle with rounded top corners. With siSquare it is as high as it is wide.
 */
public class PorterShapeImageView extends ImageView {
    private Drawable mShape;
    private boolean mSquare;
    private final Paint mMaskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PorterShapeImageView(Context context) {
        this(context, null);
    }

    public PorterShapeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ShaderImageView);
        mShape = a.getDrawable(R.styleable.ShaderImageView_siShape);
        mSquare = a.getBoolean(R.styleable.ShaderImageView_siSquare, false);
        a.recycle();
        // Set once; every mask layer is merged back through this paint.
        mMaskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
    }

    public void setShapeDrawable(int drawableRes) {
        mShape = getResources().getDrawable(drawableRes);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mSquare) {
            int width = getMeasuredWidth();
            setMeasuredDimension(width, width);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a shape, or before the view has a size, the image is drawn unmasked.
        if (mShape == null || getWidth() == 0 || getHeight() == 0) {
            super.onDraw(canvas);
            return;
        }
        // The outer layer keeps the mask from clearing whatever was drawn under the view.
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        super.onDraw(canvas);
        // The shape is laid on the picture in DST_IN: what falls outside it is cleared.
        int maskLayer = canvas.saveLayer(0, 0, getWidth(), getHeight(), mMaskPaint);
        // Stretched over the whole view on each draw, so the mask follows changes in size.
        mShape.setBounds(0, 0, getWidth(), getHeight());
        mShape.draw(canvas);
        canvas.restoreToCount(maskLayer);
        // Restoring in this order merges the mask into the image layer first, then draws the
        // masked image onto the canvas.
        canvas.restoreToCount(layer);
    }
}
