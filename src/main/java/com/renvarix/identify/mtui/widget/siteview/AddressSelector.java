/*
 * Runs a level-by-level picker: a row of tabs, a divider, and a 300 dp list that shows whatever
 * setCities last supplied. mCurrentTab is the shared state. A list click writes the chosen name on
 * that tab, moves to the next tab and reports the item with the level it was chosen at, and the
 * caller then supplies the next level's list. Tapping a shown tab moves back to it through showTab
 * and notifies the tab listener. setTabAmount must run before list clicks, since they index mTabs.
 */
package com.renvarix.identify.mtui.widget.siteview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renvarix.identify.R;

import java.util.ArrayList;

/**
 * 省市区逐级选择：上方一排标签（已选的名称，当前级显示“请选择”），下方是当前级的列表。
 * 点列表项：该标签显示所选名称，回调 itemClick，然后进入下一级标签（由回调方 setCities 下一级数据）。
 * 点已显示的标签：回到该级，后面的标签隐藏，回调 onTabSelected / onTabReselected。
 */
public class AddressSelector extends LinearLayout {

    public interface OnTabSelectedListener {
        void onTabSelected(AddressSelector addressSelector, Tab tab);

        void onTabReselected(AddressSelector addressSelector, Tab tab);
    }

    private static final int COLOR_SELECTED = Color.rgb(0xD3, 0x2F, 0x2F);
    private static final int COLOR_NORMAL = Color.rgb(0x33, 0x33, 0x33);

    private final float mDensity;
    private final LinearLayout mTabLayout;
    private final ArrayList<CityInterface> mCities = new ArrayList<>();
    private final CityAdapter mAdapter = new CityAdapter();
    private final ArrayList<Tab> mTabs = new ArrayList<>();
    /**
     * Index of the active tab. It is also the level passed to the item listener.
     */
    private int mCurrentTab;
    private OnItemClickListener mOnItemClickListener;
    private OnTabSelectedListener mOnTabSelectedListener;

    public AddressSelector(Context context) {
        this(context, null);
    }

    public AddressSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        mDensity = getResources().getDisplayMetrics().density;

        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        View divider = new View(context);
        divider.setBackgroundColor(Color.LTGRAY);
        addView(divider, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

        ListView listView = new ListView(context);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CityInterface city = mCities.get(position);
                // Read before showTab changes mCurrentTab, so the listener gets the level the item
                // was chosen on, not the next one.
                int tabPosition = mCurrentTab;
                mTabs.get(tabPosition).setText(city.getCityName());
                // On the last tab there is nothing to move to, so the selector stays there and
                // only the name changes. For example, with three tabs a pick on tab 2 stays on tab
                // 2.
                if (tabPosition + 1 < mTabs.size()) {
                    showTab(tabPosition + 1);
                }
                // The callback runs after advancing, so a listener that calls setCities fills the
                // list for the new tab.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.itemClick(AddressSelector.this, city, tabPosition);
                }
            }
        });
        // The list has a fixed height, so the selector does not resize as lists change length.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (300 * mDensity)));
    }

    /** 标签数（级数） */
    public void setTabAmount(int amount) {
        // Old tabs are dropped, so calling this again restarts the selection from the first level.
        mTabLayout.removeAllViews();
        mTabs.clear();
        for (int i = 0; i < amount; i++) {
            final Tab tab = new Tab(getContext(), i);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding((int) (12 * mDensity), (int) (12 * mDensity), (int) (12 * mDensity), (int) (12 * mDensity));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Compared before showTab overwrites mCurrentTab.
                    boolean reselected = tab.mIndex == mCurrentTab;
                    // Going back to a tab hides and resets the tabs after it, while that tab and
                    // earlier ones keep their names.
                    showTab(tab.mIndex);
                    if (mOnTabSelectedListener != null) {
                        if (reselected) {
                            mOnTabSelectedListener.onTabReselected(AddressSelector.this, tab);
                        } else {
                            mOnTabSelectedListener.onTabSelected(AddressSelector.this, tab);
                        }
                    }
                }
            });
            mTabs.add(tab);
            mTabLayout.addView(tab, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // Starts with only the first tab visible, showing the prompt text.
        showTab(0);
    }

    // 切到第 index 级：之前的标签保留所选名称，后面的隐藏；未选过的显示“请选择”
    private void showTab(int index) {
        mCurrentTab = index;
        for (Tab tab : mTabs) {
            // Tabs after index are GONE. For example, index 1 of 3 shows tabs 0 and 1 and hides
            // tab 2, which is also reset to the prompt.
            tab.setVisibility(tab.mIndex <= index ? VISIBLE : GONE);
            tab.setTextColor(tab.mIndex == index ? COLOR_SELECTED : COLOR_NORMAL);
            // length() is the tab's text length, so a tab never given a name also shows the
            // prompt.
            if (tab.mIndex > index || tab.length() == 0) {
                tab.setText(R.string.tw_please_choose);
            }
        }
    }

    /** 当前级的列表数据（复制一份，调用方可继续改自己的列表） */
    public void setCities(ArrayList<? extends CityInterface> cities) {
        mCities.clear();
        mCities.addAll(cities);
        // Redraws the list with the new level's entries.
        mAdapter.notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        mOnTabSelectedListener = listener;
    }

    public static class Tab extends TextView {
        /**
         * This tab's position in mTabs, fixed when the tab is created.
         */
        private final int mIndex;

        Tab(Context context, int index) {
            super(context);
            mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }
    }

    private class CityAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mCities.size();
        }

        @Override
        public Object getItem(int position) {
            return mCities.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, since entries carry string ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView tv = convertView != null ? (TextView) convertView : new TextView(getContext());
            tv.setText(mCities.get(position).getCityName());
            tv.setTextColor(COLOR_NORMAL);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setPadding((int) (16 * mDensity), (int) (12 * mDensity), (int) (16 * mDensity), (int) (12 * mDensity));
            return tv;
        }
    }
}
