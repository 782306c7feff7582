/*
 * Shows a dropdown menu under an anchor view. It is a PopupWindow holding a small upward triangle
 * near the right edge above a ListView of icon-and-title rows built from MenuItem objects. The
 * setters only store values, and show reads them each time it builds a new window, so changes
 * apply from the next show. A row click dismisses that window, then looks up the MenuItem at the
 * clicked position and passes it to whatever listener is set at that moment.
 */
package com.renvarix.identify.mtui.widget.popmenu;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题栏下拉菜单：锚点下方的 PopupWindow，顶部一个小三角，下面是图标加文字的列表。
 * 点击一项后关闭菜单并回调监听（监听可在 show 之后再设置）。
 */
public class DropPopMenu {

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int position, long id, MenuItem menuItem);
    }

    private final Activity mActivity;
    private final float mDensity;
    /**
     * Defaults are a white triangle, black text, no list background (0 means no resource) and no
     * icons.
     */
    private int mTriangleColor = Color.WHITE;
    private int mBackgroundRes;
    private int mItemTextColor = Color.BLACK;
    private boolean mIsShowIcon;
    /**
     * The list passed in is kept by reference. The adapter and the click handler both read it by
     * position.
     */
    private List<MenuItem> mMenuList = new ArrayList<>();
    private OnItemClickListener mListener;

    public DropPopMenu(Activity activity) {
        mActivity = activity;
        mDensity = activity.getResources().getDisplayMetrics().density;
    }

    public void setTriangleIndicatorViewColor(int color) {
        mTriangleColor = color;
    }

    public void setBackgroundResource(int resId) {
        mBackgroundRes = resId;
    }

    public void setItemTextColor(int color) {
        mItemTextColor = color;
    }

    public void setIsShowIcon(boolean isShowIcon) {
        mIsShowIcon = isShowIcon;
    }

    public void setMenuList(List<MenuItem> menuList) {
        mMenuList = menuList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void show(View anchor) {
        LinearLayout content = new LinearLayout(mActivity);
        content.setOrientation(LinearLayout.VERTICAL);
        // The triangle is 16x8 dp, placed at the end of the column with a 16 dp right margin, so
        // its tip sits 24 dp in from the menu's right edge.
        LinearLayout.LayoutParams triangleParams = new LinearLayout.LayoutParams(dp(16), dp(8));
        triangleParams.gravity = Gravity.END;
        triangleParams.rightMargin = dp(16);
        content.addView(new TriangleView(), triangleParams);

        ListView listView = new ListView(mActivity);
        // A resource id of 0 means none was set, so the list keeps its default background.
        if (mBackgroundRes != 0) {
            listView.setBackgroundResource(mBackgroundRes);
        }
        listView.setAdapter(new MenuAdapter());
        content.addView(listView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // 150 dp wide with wrapped height, and focusable so the popup takes key and touch input
        // while open.
        final PopupWindow popupWindow = new PopupWindow(content, dp(150),
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The transparent background keeps the area beside the triangle see-through, since the
        // content layout has no background of its own.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                if (mListener != null) {
                    // The position maps straight into mMenuList because the adapter shows that
                    // list with no header rows.
                    mListener.onItemClick(parent, view, position, id, mMenuList.get(position));
                }
            }
        });
        // 菜单右边缘与锚点右边缘对齐
        popupWindow.showAsDropDown(anchor, anchor.getWidth() - dp(150), 0);
    }

    /**
     * Converts dp to whole pixels, rounding to nearest. For example, 16 dp at density 2.75 is
     * 44.5, which truncates to 44 px.
     */
    private int dp(float value) {
        return (int) (value * mDensity + 0.5f);
    }

    /**
     * Fills its whole bounds with an upward-pointing triangle in the triangle color, read at each
     * draw.
     */
    private class TriangleView extends View {
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();

        TriangleView() {
            super(mActivity);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            mPaint.setColor(mTriangleColor);
            mPath.reset();
            // The path runs from bottom-left to top-centre to bottom-right, then closes.
            mPath.moveTo(0, getHeight());
            mPath.lineTo(getWidth() / 2f, 0);
            mPath.lineTo(getWidth(), getHeight());
            mPath.close();
            canvas.drawPath(mPath, mPaint);
        }
    }

    private class MenuAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mMenuList.size();
        }

        @Override
        public MenuItem getItem(int position) {
            return mMenuList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id comes from the MenuItem itself and is passed as the id argument of the click
            // callback.
            return mMenuList.get(position).mId;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows here are only TextViews created by this adapter, so the cast holds. Every
            // property is set again below, so a recycled row keeps nothing from its earlier item.
            TextView tv = convertView != null ? (TextView) convertView : new TextView(mActivity);
            MenuItem item = getItem(position);
            tv.setText(item.mTitle);
            tv.setTextColor(mItemTextColor);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(dp(14), dp(12), dp(14), dp(12));
            tv.setCompoundDrawablePadding(dp(10));
            // The icon is drawn left of the text. A resource of 0 removes any drawable, which also
            // clears icons on recycled rows when icons are off.
            tv.setCompoundDrawablesWithIntrinsicBounds(mIsShowIcon ? item.mIconRes : 0, 0, 0, 0);
            return tv;
        }
    }
}
