/*
 * Pinch zoom and panning for a Drawee image, both done through one Matrix. The scale detector and
 * zoomTo change its scale around a focus point, and the pan detector changes its translation.
 * After each change, limitTransform pulls the translation back so the scaled content still covers
 * the view. onDraw applies the matrix around the normal drawing, and onTouchEvent feeds each event
 * to the detectors and stops the parent from intercepting while zoomed.
 */
package com.renvarix.identify.mtui.widget.ZoomView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyInflater;
import com.facebook.drawee.view.DraweeView;

/**
 * 可缩放的图片：双指缩放、放大后拖动，点击事件交给 setTapListener 设置的监听（如双击缩放）。
 * 缩放作用于整个视图内容（图片按 FIT_CENTER 显示），拖动不超出视图边界。
 */
public class ZoomableDraweeView extends DraweeView<GenericDraweeHierarchy> {

    private static final float MIN_SCALE = 1f;
    /**
     * Scale stays between 1, the original fit, and 4.
     */
    private static final float MAX_SCALE = 4f;

    private final Matrix mTransform = new Matrix();
    /**
     * Reused buffer for reading the matrix, so no array is allocated on each frame.
     */
    private final float[] mValues = new float[9];
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mPanDetector;
    private GestureDetector mTapDetector;
    private ValueAnimator mZoomAnimator;

    public ZoomableDraweeView(Context context) {
        this(context, null);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // FIT_CENTER fixes the image's base layout, so a matrix scale of 1 means the whole picture
        // fits in the view.
        setHierarchy(GenericDraweeHierarchyInflater.inflateBuilder(context, attrs)
                .setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build());
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                zoom(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        mPanDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the reverse of the finger's movement, so they are negated
                // to make the content follow the finger.
                mTransform.postTranslate(-distanceX, -distanceY);
                limitTransform();
                invalidate();
                return true;
            }
        });
    }

    /** 点击、双击等手势的监听 */
    public void setTapListener(GestureDetector.SimpleOnGestureListener listener) {
        mTapDetector = new GestureDetector(getContext(), listener);
    }

    public float getScale() {
        mTransform.getValues(mValues);
        // The matrix only ever gets uniform scaling and translation, so the X scale stands for
        // both axes.
        return mValues[Matrix.MSCALE_X];
    }

    /** 以 (focusX, focusY) 为中心动画缩放到 scale */
    public void zoomTo(final float scale, final float focusX, final float focusY) {
        // Cancelling a running zoom keeps two animations from applying factors to the matrix at
        // the same time.
        if (mZoomAnimator != null) mZoomAnimator.cancel();
        mZoomAnimator = ValueAnimator.ofFloat(getScale(), scale);
        mZoomAnimator.setDuration(250);
        mZoomAnimator.addUpdateListener(animation ->
                zoom((float) animation.getAnimatedValue() / getScale(), focusX, focusY));
        mZoomAnimator.start();
    }

    private void zoom(float factor, float focusX, float focusY) {
        float scale = getScale();
        // Example: scale 3 with factor 2 clamps to 4, so the matrix is scaled by 4/3 around the
        // focus.
        float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * factor));
        mTransform.postScale(target / scale, target / scale, focusX, focusY);
        limitTransform();
        invalidate();
    }

    // 放大后的内容始终盖满视图
    private void limitTransform() {
        mTransform.getValues(mValues);
        float scale = mValues[Matrix.MSCALE_X];
        // Translation is held in the range [size × (1 − scale), 0]. With width 1000 and scale 2
        // that range is [−1000, 0]; at scale 1 the translation is forced to 0.
        float x = Math.max(getWidth() * (1 - scale), Math.min(0, mValues[Matrix.MTRANS_X]));
        float y = Math.max(getHeight() * (1 - scale), Math.min(0, mValues[Matrix.MTRANS_Y]));
        mTransform.postTranslate(x - mValues[Matrix.MTRANS_X], y - mValues[Matrix.MTRANS_Y]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The tap detector sees every event, so double taps work whether or not a pinch is in
        // progress.
        if (mTapDetector != null) mTapDetector.onTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        // Panning pauses during a pinch so the two gestures do not both move the matrix.
        if (!mScaleDetector.isInProgress()) mPanDetector.onTouchEvent(event);
        // 放大或双指操作时不让 ViewPager 抢走手势
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE || event.getPointerCount() > 1);
        }
        // Returning true keeps this view receiving the rest of each gesture.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Saving and restoring keeps the matrix from affecting anything drawn after this view's
        // content.
        int count = canvas.save();
        canvas.concat(mTransform);
        super.onDraw(canvas);
        canvas.restoreToCount(count);
    }
}
