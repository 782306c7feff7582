/*
 * Draws a bouncing image with a shadow. start creates an endlessly repeating animator that moves
 * mHeightFraction from 0 to 1 and back. onDraw turns that fraction into the image's height above
 * the shadow and the shadow's width, and the repeat listener steps mIndex through the added
 * drawables each time the image lands. Measurement and drawing both size the image from the
 * current drawable, falling back to 32dp. The animator is cancelled when the view leaves the
 * window.
 */
package com.renvarix.identify.mtui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import java.util.ArrayList;
import java.util.List;

/**
 * 加载动画：图片上下弹跳，底部的影子随高度缩放；有多张图片时每次落地换下一张。
 */
public class BounceLoadingView extends View {

    /**
     * Images in the order they are shown; with none, only the shadow is drawn.
     */
    private final List<Drawable> mDrawables = new ArrayList<>();
    private final Paint mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mShadowRect = new RectF();
    private int mDuration = 600;
    private int mIndex;
    // 0 = 在地面，1 = 最高点
    private float mHeightFraction;
    private ValueAnimator mAnimator;

    public BounceLoadingView(Context context) {
        this(context, null);
    }

    public BounceLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BounceLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The default shadow is a translucent black.
        mShadowPaint.setColor(0x33000000);
    }

    public void addBitmap(int drawableRes) {
        mDrawables.add(ContextCompat.getDrawable(getContext(), drawableRes));
        // Layout is requested because the preferred size follows the image width.
        requestLayout();
        invalidate();
    }

    public void setShadowColor(int color) {
        mShadowPaint.setColor(color);
        invalidate();
    }

    /** 一次上升（或下落）的时长，毫秒 */
    public void setDuration(int duration) {
        mDuration = duration;
    }

    public void start() {
        // Restarting cancels the old animator so two animators never drive the fraction at once.
        if (mAnimator != null) mAnimator.cancel();
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mDuration);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.setRepeatCount(ValueAnimator.INFINITE);
        // Reverse mode plays the rise from 0 to 1 and then the same decelerating curve backward.
        // The fall therefore starts slowly at the top and speeds up toward the ground.
        mAnimator.setRepeatMode(ValueAnimator.REVERSE);
        mAnimator.addUpdateListener(animation -> {
            mHeightFraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            private int mRepeats;

            @Override
            public void onAnimationRepeat(Animator animation) {
                // 每两次重复（上升 + 下落）落地一次，换下一张图
                if (++mRepeats % 2 == 0 && !mDrawables.isEmpty()) {
                    // Example with three images: the index goes 0, 1, 2, 0 on successive landings.
                    mIndex = (mIndex + 1) % mDrawables.size();
                }
            }
        });
        mAnimator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (mAnimator != null) mAnimator.cancel();
        super.onDetachedFromWindow();
    }

    private int itemSize() {
        int size = mDrawables.isEmpty() ? -1 : mDrawables.get(mIndex).getIntrinsicWidth();
        // Uses the current image's intrinsic width. With no image, or a non-positive width such as
        // a plain color gives, it falls back to 32dp, for example 64 px at density 2.
        return size > 0 ? size : (int) (32 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 默认：宽为图片宽，高为图片高的三倍（弹跳空间 + 影子）
        int size = itemSize();
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size * 3 + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // The image is limited to the content width and half the content height, so it always has
        // room to travel.
        int size = Math.min(itemSize(), Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), contentHeight / 2));
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // The shadow centre sits size/8 above the bottom of the content.
        float shadowY = getPaddingTop() + contentHeight - size / 8f;
        // 影子：越高越小
        float shadowHalf = size / 2f * (1f - 0.6f * mHeightFraction);
        // The oval is size/5 tall; at the top of the bounce its width shrinks to 40% of size.
        mShadowRect.set(centerX - shadowHalf, shadowY - size / 10f, centerX + shadowHalf, shadowY + size / 10f);
        canvas.drawOval(mShadowRect, mShadowPaint);
        if (mDrawables.isEmpty()) return;
        // Example with size 64 and content height 192: on the ground the image bottom rests on the
        // shadow centre, 184 from the top. At the peak the bottom is 184 − 112 = 72, which puts
        // the image top 8 px below the top padding.
        float bottom = shadowY - (contentHeight - size - size / 4f) * mHeightFraction;
        Drawable drawable = mDrawables.get(mIndex);
        drawable.setBounds((int) (centerX - size / 2f), (int) (bottom - size), (int) (centerX + size / 2f), (int) bottom);
        drawable.draw(canvas);
    }
}
