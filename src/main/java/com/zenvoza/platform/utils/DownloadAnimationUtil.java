/*
 * Plays the fly-to-downloads effect: a snapshot of a tapped ImageView travels toward
 * sDownloadEnterView over 800 ms while it spins, shrinks and fades. The animation runs on one of
 * four overlay ImageViews held in static fields. The caller must assign these, along with
 * sDownloadEnterView, before startDownloadAnimation does anything, and release() clears them. An
 * overlay counts as free while it is GONE and is set back to GONE when its translation ends, so up
 * to four flights can overlap.
 */
package com.zenvoza.platform.utils;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

/**
 * 下载添加到下载页面的动画
 *
 */
public class DownloadAnimationUtil {

    public static ImageView sImageView;
    public static ImageView sImageView1;
    public static ImageView sImageView2;
    public static ImageView sImageView3;
    /**
     * Returns the first overlay that is GONE. If all four are busy it reuses sImageView and
     * restarts its animation; it returns null only when sImageView is null and no other overlay is
     * free.
     */
    private static ImageView findFreeView(){

        if(sImageView != null && sImageView.getVisibility() == View.GONE){
            return sImageView;
        }

        if(sImageView1 != null && sImageView1.getVisibility() == View.GONE){
            return sImageView1;
        }

        if(sImageView2 != null && sImageView2.getVisibility() == View.GONE){
            return sImageView2;
        }

        if(sImageView3 != null && sImageView3.getVisibility() == View.GONE){
            return sImageView3;
        }

        return sImageView;

    }

    public static void startDownloadAnimation(ImageView imgView) {
        if(sDownloadEnterView == null){
            return;
        }
        if (imgView != null) {
            final ImageView targetView = findFreeView();
            if(targetView != null){
                targetView.bringToFront();
                targetView.setVisibility(View.VISIBLE);
                int[] targetLocation = new int[2];
                imgView.getLocationOnScreen(targetLocation);
                int[] endLocation = new int[2];
                sDownloadEnterView.getLocationOnScreen(endLocation);

                // Both points are screen coordinates shifted by fixed pixel offsets. For example,
                // a source at (300, 800) and a target at (50, 120) give a path from (300, 700) to
                // (70, 100). TranslateAnimation treats these values as offsets from targetView's
                // laid-out position, so they match the screen only when that overlay sits at the
                // screen's top-left corner.
                final float fromX = targetLocation[0];
                final float fromY = targetLocation[1]-100;
                final float toX = endLocation[0]+20;
                final float toY = endLocation[1]-20;

                // The drawing-cache bitmap belongs to imgView and is freed when the cache is
                // disabled, so it is copied with createBitmap first.
                imgView.setDrawingCacheEnabled(true);
                Bitmap b = imgView.getDrawingCache();
                if(b != null){
                    Bitmap obmp = Bitmap.createBitmap(b);
                    imgView.setDrawingCacheEnabled(false);
                    targetView.setImageBitmap(obmp);

                    long duration = 800;
                    // Passing false lets each child keep its own interpolator, so only the
                    // translation accelerates. All four children run for the same 800 ms.
                    AnimationSet animationSet = new AnimationSet(false);
                    TranslateAnimation translateAnimation = new TranslateAnimation(fromX,toX,fromY,toY);
                    translateAnimation.setDuration(duration);
                    translateAnimation.setInterpolator(new AccelerateInterpolator(1));

                    Animation alphaAnimation = new AlphaAnimation(1.0f, 0.4f);
                    alphaAnimation.setDuration(duration);
                    RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F,
                            Animation.RELATIVE_TO_SELF, 0.5F);
                    rotateAnimation.setDuration(duration);

                    // Shrinks the overlay to half size around a pivot placed 5% in from its
                    // top-left corner.
                    ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.5f, 1.0f, 0.5f, Animation.RELATIVE_TO_SELF, 0.05F, Animation.RELATIVE_TO_SELF, 0.05F);
                    scaleAnimation.setDuration(duration);
                    // Only the translation has a listener. Hiding the overlay when it ends returns
                    // the overlay to the pool that findFreeView searches.
                    translateAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            targetView.setVisibility(View.GONE);
                        }
                    });

                    animationSet.addAnimation(alphaAnimation);
                    animationSet.addAnimation(rotateAnimation);
                    animationSet.addAnimation(scaleAnimation);
                    animationSet.addAnimation(translateAnimation);

                    targetView.setAnimation(animationSet);
                    animationSet.start();
                }

            }
        }
    }

    public static View sDownloadEnterView;

    /**
     * Static View fields would otherwise keep these views, and the Context they hold, reachable
     * after their screen is gone. After this call, startDownloadAnimation returns at once until
     * the fields are set again.
     */
    public static void release() {
        sImageView = null;
        sImageView1 = null;
        sImageView2 = null;
        sImageView3 = null;
        sDownloadEnterView = null;
    }


    /**
     * Follows the curve 2t² − t: it is 0 at t=0, dips to −0.125 at t=0.25, returns to 0 at t=0.5
     * and reaches 1 at t=1, so motion first runs slightly backward.
     */
    static class MyInterpolator implements Interpolator{

        @Override
        public float getInterpolation(float input) {
            return 2*input*input  - 1*input;
        }
    }
}
