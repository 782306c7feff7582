/*
 * Draws a wheel of string items, with the selected one centred between two lines, and handles
 * drags and taps itself. mSelected is the settled index and mDragOffset is the pixel drag in
 * progress. onDraw combines them into a fractional position, so rows follow the finger. On release
 * the movement is turned into whole rows and the offset is reset. select then wraps or clamps the
 * new index and calls the listener only if it changed.
 */
package com.renvarix.identify.mtui.widget.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：显示 5 行，中间一行（上下两条线之间）为选中项。
 * 上下拖动滚动，松手停在最近的一项；点上下的行则滚到该行。默认首尾循环，setNotLoop 后不循环。
 * 选中项变化时回调 OnItemSelectedListener。
 */
public class LoopView extends View {

    private static final int VISIBLE_ROWS = 5;
    private static final int COLOR_SELECTED = Color.rgb(0x22, 0x22, 0x22);
    private static final int COLOR_OTHER = Color.rgb(0x99, 0x99, 0x99);

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mTouchSlop;
    private List<String> mItems = new ArrayList<>();
    private int mSelected;
    private boolean mLoop = true;
    private OnItemSelectedListener mListener;
    /**
     * Row height is 2.2 times the text size, so 32 px text gives 70.4 px rows.
     */
    private float mItemHeight;
    // 拖动中的位移（像素，向下为正）
    private float mDragOffset;
    /**
     * mDownY is where the touch began and tells taps from drags. mLastY is the previous move
     * point, used for incremental offsets.
     */
    private float mDownY;
    private float mLastY;

    public LoopView(Context context) {
        this(context, null);
    }

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Movement smaller than the system touch slop counts as a tap.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(16);
    }

    public void setItems(List<String> items) {
        mItems = items == null ? new ArrayList<String>() : items;
        // Keeps the selection inside the new list. For an empty list, min gives -1 and max brings
        // it back to 0.
        mSelected = Math.max(0, Math.min(mSelected, mItems.size() - 1));
        requestLayout();
        invalidate();
    }

    public void setInitPosition(int position) {
        mSelected = position;
        invalidate();
    }

    /** 字号，单位 sp */
    public void setTextSize(float size) {
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size,
                getResources().getDisplayMetrics()));
        // Changing the text size also changes the row height, hence the new layout.
        mItemHeight = mPaint.getTextSize() * 2.2f;
        requestLayout();
        invalidate();
    }

    public void setNotLoop() {
        mLoop = false;
    }

    public void setListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width fits the widest item, at least the width of "0000", plus one text size of margin
        // on each side. Height is five rows plus padding, and resolveSize lets the parent's spec
        // override both.
        float maxWidth = mPaint.measureText("0000");
        for (String item : mItems) {
            maxWidth = Math.max(maxWidth, mPaint.measureText(item));
        }
        int width = (int) (maxWidth + mPaint.getTextSize() * 2) + getPaddingLeft() + getPaddingRight();
        int height = (int) (mItemHeight * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = mItems.size();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getWidth() / 2f;
        mPaint.setColor(COLOR_OTHER);
        canvas.drawLine(0, centerY - mItemHeight / 2, getWidth(), centerY - mItemHeight / 2, mPaint);
        canvas.drawLine(0, centerY + mItemHeight / 2, getWidth(), centerY + mItemHeight / 2, mPaint);
        if (count == 0) {
            return;
        }
        // 当前位置（可为小数），拖动时随手指变化
        float pos = mSelected - mDragOffset / mItemHeight;
        // pos 3.5 gives base 3 and frac 0.5. floor keeps negative positions correct in loop mode.
        int base = (int) Math.floor(pos);
        float frac = pos - base;
        // This is half of descent plus ascent, the negative distance from baseline to text centre.
        // Subtracting it centres each label on its row's y.
        float baseline = (mPaint.descent() + mPaint.ascent()) / 2;
        // r runs from -3 to 3: the five visible rows plus one beyond each edge, so partly scrolled
        // rows appear at the borders.
        for (int r = -VISIBLE_ROWS / 2 - 1; r <= VISIBLE_ROWS / 2 + 1; r++) {
            int index = base + r;
            if (mLoop) {
                // The double modulo wraps negatives too: index -1 with 10 items becomes 9.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            // With frac 0.5, the row at r=0 sits half a row above centre.
            float y = centerY + (r - frac) * mItemHeight;
            // Only a row within half a row of the centre gets the dark selected color.
            mPaint.setColor(Math.abs(y - centerY) < mItemHeight / 2 ? COLOR_SELECTED : COLOR_OTHER);
            canvas.drawText(mItems.get(index), centerX, y - baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                // Stops parents such as scrolling containers from taking over the vertical moves.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                mDragOffset += event.getY() - mLastY;
                mLastY = event.getY();
                if (!mLoop) {
                    // 不循环时不能拖过首尾
                    float min = (mSelected - (mItems.size() - 1)) * mItemHeight;
                    float max = mSelected * mItemHeight;
                    mDragOffset = Math.max(min, Math.min(max, mDragOffset));
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int steps;
                // Total movement under the slop is a tap. A tap 1.4 rows below centre rounds to 1
                // step forward.
                if (Math.abs(event.getY() - mDownY) < mTouchSlop) {
                    // 点击：滚到被点的那一行
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    steps = Math.round((event.getY() - centerY) / mItemHeight);
                } else {
                    // A drag of -100 px on 70 px rows rounds 1.43 to 1 step forward.
                    steps = Math.round(-mDragOffset / mItemHeight);
                }
                // The offset is cleared before select, so the redraw shows the settled position.
                mDragOffset = 0;
                select(mSelected + steps);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void select(int index) {
        int count = mItems.size();
        if (count == 0) {
            return;
        }
        // Loop mode wraps and other modes clamp. For example, 12 with 10 items becomes 2 when
        // looping and 9 when not.
        index = mLoop ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
        boolean changed = index != mSelected;
        mSelected = index;
        invalidate();
        // Landing back on the same item fires no callback.
        if (changed && mListener != null) {
            mListener.onItemSelected(index);
        }
    }
}
