/*
 * Builds and controls a looping shake on a view. In each cycle the view grows to 110% size, jerks
 * left and right, then settles back to normal size and position. startShake creates the animator
 * through createAnimator, starts it and returns it. The caller must keep that animator and pass it
 * to stopShake, which is the only shown way to end the infinite loop. Both entry points do nothing
 * below API level 14.
 */
package com.zenvoza.platform.utils;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

@TargetApi(14)
public class HeadIconAnimatorUtil {

    /**
     * Sdk版本是否支持摇动动画
     */
    public static boolean isCanShake() {
        return Build.VERSION.SDK_INT >= 14;
    }

    /**
     * 开始摇动
     */
    public static ObjectAnimator startShake(View view) {
        // Stays null, and null is returned, when the view is null or the API level is below 14, so
        // callers must accept a null result.
        ObjectAnimator animator = null;
        if (isCanShake() && view != null) {
            // An amplitude of 3.1 makes the sideways swing 3 × 3.1 = 9.3 pixels each way.
            animator = createAnimator(view, 3.1f);
            animator.setRepeatCount(ObjectAnimator.INFINITE);
            // At 1500 ms per cycle, the ten keyframe steps are 150 ms apart.
            animator.setDuration(1500);
            animator.start();
        }
        return animator;
    }

    /**
     * 停止摇动
     */
    public static void stopShake(ObjectAnimator animator) {
        if (isCanShake() && animator != null) {
            // Ending the animator applies the final keyframe values, scale 1 and translation 0, so
            // the view is left at rest rather than mid-swing.
            animator.setRepeatCount(0);
            animator.end();
        }
    }

    public static ObjectAnimator createAnimator(View target, float x) {
        final float randomValue = x;
        PropertyValuesHolder pvhScaleX = PropertyValuesHolder.ofKeyframe(
                View.SCALE_X,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, 1.1f),
                Keyframe.ofFloat(.2f, 1.1f),
                Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(.6f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f),
                Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f)

        );
        PropertyValuesHolder pvhScaleY = PropertyValuesHolder.ofKeyframe(
                View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f),
                Keyframe.ofFloat(.1f, 1.1f),
                Keyframe.ofFloat(.2f, 1.1f),
                Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.4f, 1.1f),
                Keyframe.ofFloat(.5f, 1.1f),
                Keyframe.ofFloat(.6f, 1.1f),
                Keyframe.ofFloat(.7f, 1.1f),
                Keyframe.ofFloat(.8f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f),
                Keyframe.ofFloat(1f, 1f)

        );
        // Alternates between +3x and -3x pixels every tenth of the cycle, then holds 0 for the
        // last fifth, so each cycle starts and ends centered.
        PropertyValuesHolder pvhTransX = PropertyValuesHolder.ofKeyframe(
                View.TRANSLATION_X,
                Keyframe.ofFloat(0f, 0f),
                Keyframe.ofFloat(.1f, 3f * randomValue),
                Keyframe.ofFloat(.2f, -3f * randomValue),
                Keyframe.ofFloat(.3f, 3f * randomValue),
                Keyframe.ofFloat(.4f, -3f * randomValue),
                Keyframe.ofFloat(.5f, 3f * randomValue),
                Keyframe.ofFloat(.6f, -3f * randomValue),
                Keyframe.ofFloat(.7f, 3f * randomValue),
                Keyframe.ofFloat(.8f, -3f * randomValue),
                Keyframe.ofFloat(.9f, 0f),
                Keyframe.ofFloat(1f, 0f));

        return ObjectAnimator.ofPropertyValuesHolder(target, pvhScaleX, pvhScaleY, pvhTransX);
    }

}
