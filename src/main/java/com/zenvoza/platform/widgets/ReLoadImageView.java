/*
 * Shows a remote image and reloads it from the stored URL when tapped while the last load has not
 * succeeded; once it has loaded, a tap goes to an optional listener instead. Every constructor
 * makes the view its own touch listener, which claims ACTION_DOWN so that ACTION_UP arrives and
 * calls performReload. The mIsLoadSuccess flag decides which branch a tap takes. Glide's callbacks
 * set it, and callers can also set it with setLoadSuccess. The URL is read only when a tap starts
 * a load, so setImageUrl must come before that tap.
 */
package com.zenvoza.platform.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * 可重新加载的ImageView：图片未加载成功时，点击会重新加载图片到该ImageView中；已加载成功时触发点击回调
 */
public class ReLoadImageView extends ImageView implements View.OnTouchListener {

    /**
     * Receives taps on a view whose image already loaded; a tap that starts a reload is not
     * reported here.
     */
    public interface OnClickWithoutReloadListener {
        void onClickWithoutReload(View view);
    }

    /**
     * Read only when performReload starts a load, so a new value takes effect on the next failing
     * tap.
     */
    private String mImageurl;
    /**
     * Starts false, so the first tap on a new view starts a load unless setLoadSuccess(true) was
     * called first.
     */
    private boolean mIsLoadSuccess;
    private OnClickWithoutReloadListener mOnClickWithoutReloadListener;

    public ReLoadImageView(Context context) {
        super(context);
        initSomeVar(context);
    }

    public ReLoadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSomeVar(context);
    }

    public ReLoadImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initSomeVar(context);
    }

    /**
     * Called by all three constructors, so the tap behavior holds whether the view is built in
     * code or inflated from XML.
     */
    private void initSomeVar(Context context) {
        setOnTouchListener(this);
    }

    public void setImageUrl(String imageurl) {
        this.mImageurl = imageurl;
    }

    public boolean isLoadSuccess() {
        return mIsLoadSuccess;
    }

    /**
     * Lets a caller that loaded the image another way mark it as loaded, so later taps reach the
     * listener instead of reloading.
     */
    public void setLoadSuccess(boolean isLoadSuccess) {
        this.mIsLoadSuccess = isLoadSuccess;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Stays false for every action except ACTION_DOWN, including the ACTION_UP that triggers
        // the reload.
        boolean retVal = false;

        switch (event.getAction()) {
            // 按下时拦截，以便收到弹起事件
            case MotionEvent.ACTION_DOWN:
                retVal = true;
                break;

            case MotionEvent.ACTION_UP:
                // Fires on any lift that ends a gesture claimed at ACTION_DOWN, with no check that
                // the finger is still over the view.
                performReload(v);

            default: // Touch为其他状态
                break;
        }

        return retVal;
    }

    public void performReload(View v) {
        if (mIsLoadSuccess) {
            // 触发点击事件，
            if (mOnClickWithoutReloadListener != null) {
                mOnClickWithoutReloadListener.onClickWithoutReload(v);
            }
        } else {
            // Each tap while unloaded starts a new request. The result arrives later on the
            // anonymous target, which updates both the flag and the shown image.
            Glide.with(getContext())
                    .load(mImageurl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            setLoadSuccess(true);
                            setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            // Keeping the flag false means the next tap retries the same URL.
                            setLoadSuccess(false);
                            //重新显示未加载成功的图片;
                            setImageResource(com.zenvoza.platform.R.drawable.app_img_screenshot);
                        }
                    });
        }
    }

    public void setOnClickWithoutReloadListener(OnClickWithoutReloadListener onClickWithoutReloadListener) {
        this.mOnClickWithoutReloadListener = onClickWithoutReloadListener;
    }
}
