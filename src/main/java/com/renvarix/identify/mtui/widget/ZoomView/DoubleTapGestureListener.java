/*
 * Toggles zoom on double tap through ZoomableDraweeView.zoomTo. Any scale above 1 animates back to
 * 1; otherwise the view animates to 2.5 around the tapped point.
 */
package com.renvarix.identify.mtui.widget.ZoomView;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 双击缩放：原尺寸时以双击点为中心放大，已放大时恢复原尺寸。
 */
public class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private final ZoomableDraweeView mDraweeView;

    public DoubleTapGestureListener(ZoomableDraweeView draweeView) {
        mDraweeView = draweeView;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        float scale = mDraweeView.getScale() > 1f ? 1f : DOUBLE_TAP_SCALE;
        mDraweeView.zoomTo(scale, e.getX(), e.getY());
        // Returning true marks the double tap as handled.
        return true;
    }
}
