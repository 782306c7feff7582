/*
 * Converts dp to pixels with the display density and reads the screen width in pixels.
 */
package com.renvarix.identify.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/**
 * 尺寸换算
 */
public class SizeUtils {

    public static int dp2px(Context context, int dp) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 3dp at density 1.5 is 4.5, so
        // it becomes 5 px.
        return (int) (dp2Px(context.getResources(), dp) + 0.5f);
    }

    public static float dp2Px(Resources resources, float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
