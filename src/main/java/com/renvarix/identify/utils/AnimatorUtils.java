/*
 * Runs one rotation animation on a view through a list of angles, optionally with a listener.
 */
package com.renvarix.identify.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimatorUtils {

    /**
     * 绕 Z 轴摆动：依次转到 degrees 里的各个角度，每转一段用 duration 毫秒，整段再重复 repeatCount 次
     */
    public static void startRotationZAnim(View view, int repeatCount, int duration,
                                          Animator.AnimatorListener listener, float... degrees) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", degrees);
        // Total duration grows with the number of segments: degrees {0, 15, -15, 0} make 3
        // segments, so a duration of 100 gives a 300 ms pass. A single angle still counts as one
        // segment.
        animator.setDuration((long) duration * Math.max(1, degrees.length - 1));
        animator.setRepeatCount(repeatCount);
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }
}
