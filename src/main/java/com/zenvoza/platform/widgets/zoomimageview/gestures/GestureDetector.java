/*
 * Turns touch events into gesture callbacks sent to an OnGestureListener, and reports whether it
 * is scaling.
 */
package com.zenvoza.platform.widgets.zoomimageview.gestures;

import android.view.MotionEvent;

/**
 * <p>Gesture类的监听，用于监听Touch事件返回一个手势事件</p>
 */
public interface GestureDetector {

    boolean onTouchEvent(MotionEvent event);

    boolean isScaling();

    void setOnGestureListener(OnGestureListener listener);
}
