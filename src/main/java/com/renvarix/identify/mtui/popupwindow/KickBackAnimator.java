/*
 * Evaluator for float animations that runs past the end value and then comes back to it.
 */
package com.renvarix.identify.mtui.popupwindow;

import android.animation.TypeEvaluator;

public class KickBackAnimator implements TypeEvaluator<Float> {

    private final float s = 1.70158f;

    float mDuration = 0;

    public void setDuration(float duration) {
        mDuration = duration;
    }

    @Override
    public Float evaluate(float fraction, Float startValue, Float endValue) {
        float t = mDuration * fraction;
        float b = startValue;
        float c = endValue - startValue;
        float d = mDuration;
        return calculate(t, b, c, d);
    }

    public Float calculate(float t, float b, float c, float d) {
        // With u = fraction - 1 this is b + c*(u²((s+1)u + s) + 1): b at 0, b + c at 1; d of 0
        // gives NaN.
        return c * ((t = t / d - 1) * t * ((s + 1) * t + s) + 1) + b;
    }

}
