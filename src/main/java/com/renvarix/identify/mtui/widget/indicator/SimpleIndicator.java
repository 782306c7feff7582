/*
 * Draws a row of equal-width title tabs for a ViewPager and a bar beneath them that slides with
 * the pages. setViewPager registers this view as the pager's page-change listener. From then on,
 * scroll callbacks move the bar through mScrollPosition and mOffset, selection callbacks restyle
 * the titles through mCurrent, and a tap on a title asks the pager for that page. The bar is
 * placed by child count, so titles should correspond one-to-one with the pager's pages.
 */
package com.renvarix.identify.mtui.widget.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPager 上方的标题栏：每页一个等宽标题，当前页标题加粗并在下方画一条指示线，
 * 指示线随滑动移动；点击标题切换到对应页。
 */
public class SimpleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    private final Paint mPaint = new Paint();
    private final float mDensity;
    /**
     * Until setIndicatorColor runs, these colors are 0, which is fully transparent.
     */
    private int mIndicatorColor;
    private int mTextColor;
    private int mSelectedTextColor;
    private ViewPager mViewPager;
    /**
     * mCurrent is the selected page and drives title styling. mScrollPosition and mOffset follow
     * the drag and can differ from it while a scroll is in progress.
     */
    private int mCurrent;
    // 指示线位置：滑动中的页 + 偏移
    private int mScrollPosition;
    private float mOffset;

    public SimpleIndicator(Context context) {
        this(context, null);
    }

    public SimpleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        // Density converts the dp sizes below into pixels.
        mDensity = getResources().getDisplayMetrics().density;
    }

    /**
     * @param indicatorColor    指示线颜色
     * @param textColor         标题颜色
     * @param backgroundColor   背景色
     * @param selectedTextColor 当前页标题颜色
     */
    public void setIndicatorColor(int indicatorColor, int textColor, int backgroundColor, int selectedTextColor) {
        mIndicatorColor = indicatorColor;
        mTextColor = textColor;
        mSelectedTextColor = selectedTextColor;
        setBackgroundColor(backgroundColor);
    }

    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        // Both the title highlight and the bar start on the pager's current page, so nothing is
        // off before the first callback.
        mCurrent = mScrollPosition = mViewPager.getCurrentItem();
    }

    public void setTabTitles(String[] titles) {
        // Old tabs are removed first, so calling again replaces the titles instead of appending.
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tab.setPadding(0, (int) (10 * mDensity), 0, (int) (10 * mDensity));
            // Each tab keeps its own index, and taps before setViewPager do nothing.
            final int index = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mViewPager != null) {
                        mViewPager.setCurrentItem(index);
                    }
                }
            });
            // Width 0 with weight 1 gives every tab an equal share of the row.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        updateTabs();
    }

    private void updateTabs() {
        // Restyles every tab from mCurrent; it runs after titles change and when a page is
        // selected.
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setTextColor(i == mCurrent ? mSelectedTextColor : mTextColor);
            tab.setTypeface(null, i == mCurrent ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (getChildCount() == 0) {
            return;
        }
        // The bar is half a tab wide and centred in it. With 3 tabs on a 600 px view, tabWidth is
        // 200; at position 1 with offset 0.5, left is 1.5*200+50 = 350 and right is 450. The bar
        // is 3 dp tall and drawn at the bottom edge.
        float tabWidth = getWidth() / (float) getChildCount();
        float left = (mScrollPosition + mOffset) * tabWidth + tabWidth / 4;
        mPaint.setColor(mIndicatorColor);
        canvas.drawRect(left, getHeight() - 3 * mDensity, left + tabWidth / 2, getHeight(), mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page at the left of the pair on screen, and positionOffset is the
        // fraction from 0 to 1 toward the next page. Their sum is the bar's fractional tab index.
        mScrollPosition = position;
        mOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        mCurrent = position;
        updateTabs();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            // When scrolling settles, the bar snaps exactly onto the selected page and any
            // leftover offset is dropped.
            mScrollPosition = mCurrent;
            mOffset = 0;
            invalidate();
        }
    }
}
