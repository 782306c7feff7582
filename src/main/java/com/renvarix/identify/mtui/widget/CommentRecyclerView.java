/*
 * Turns off nested scrolling and, when the parent does not fix the height, measures with a nearly
 * unlimited height so every row is laid out and the outer container scrolls.
 */
package com.renvarix.identify.mtui.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 放在滚动内容里的 RecyclerView：高度按全部行测量，自身不做纵向滚动（由外层滚动）。
 */
public class CommentRecyclerView extends RecyclerView {

    public CommentRecyclerView(Context context) {
        this(context, null);
    }

    public CommentRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommentRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Without this, the list would take part in nested scrolling and could keep flings meant
        // for the outer container.
        setNestedScrollingEnabled(false);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // 未给定确切高度时不限高度，让所有行都布局出来
        if (MeasureSpec.getMode(heightSpec) != MeasureSpec.EXACTLY) {
            // The shift by 2 keeps the value within the 30 bits a MeasureSpec leaves for size, and
            // AT_MOST lets the list wrap its rows.
            heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthSpec, heightSpec);
    }
}
