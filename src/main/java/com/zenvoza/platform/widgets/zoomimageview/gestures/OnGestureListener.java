/*
 * Receives the gestures a detector derives: drag deltas, fling start point and velocity, and scale
 * factor with its focus point.
 */
package com.zenvoza.platform.widgets.zoomimageview.gestures;

/**
 * <p>传出手势动作的监听器</p>
 */
public interface OnGestureListener {

    void onDrag(float dx, float dy);

    void onFling(float startX, float startY, float velocityX,
                 float velocityY);

    void onScale(float scaleFactor, float focusX, float focusY);

}
