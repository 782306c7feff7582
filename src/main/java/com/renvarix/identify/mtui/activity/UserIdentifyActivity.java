/*
 * Shows the user's identification orders as a tabbed pager with one UserIdentifyFragment per tab,
 * and opens on the tab given by identify_page_index. The adapter's page count, its page titles and
 * the SimpleIndicator tabs are all taken from the single TITLES array, so they stay in step.
 */
package com.renvarix.identify.mtui.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.mtui.fragment.UserIdentifyFragment;
import com.renvarix.identify.mtui.widget.indicator.SimpleIndicator;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的鉴定：每种订单状态一页，页下标即状态 0 鉴定中、1 已完成、2 待付款、3 已撤销、4 转卖中。
 * identify_page_index 指定打开哪一页。
 */
public class UserIdentifyActivity extends BaseActivity {
    /**
     * The array order fixes each tab's position, and that position is what
     * createUserIdentifyFragment receives. Reordering these titles changes which list each tab
     * loads.
     */
    private static final String[] TITLES = {"鉴定中", "已完成", "待付款", "已撤销", "转卖中"};

    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.vpi_identify)
    private SimpleIndicator mIndicator;
    @ViewInject(R.id.vp_identify)
    private ViewPager mViewPager;

    private int mPageIndex;

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_user_identify;
    }

    @Override
    protected void getIntentData() {
        // Defaults to 0, the first tab, when the extra is missing.
        mPageIndex = getIntent().getIntExtra("identify_page_index", 0);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitle() {
        mTvTitle.setText(R.string.my_identity);
        setOnClickListener(mTvBack);
    }

    @Override
    protected void initContent() {
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when no fragment exists yet for the
                // position, so each page is created once and then reused. The position is the
                // first argument and the second is always null here.
                return UserIdentifyFragment.createUserIdentifyFragment(position, null);
            }

            @Override
            public int getCount() {
                return TITLES.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        mIndicator.setIndicatorColor(getResources().getColor(R.color.yellow2), getResources().getColor(R.color.black2),
                getResources().getColor(R.color.white), getResources().getColor(R.color.black2));
        mIndicator.setViewPager(mViewPager);
        mIndicator.setTabTitles(TITLES);
        // Comes after setAdapter, since ViewPager needs the adapter to know the page range. An
        // out-of-range index such as 7 is clamped by ViewPager to the last page, 4.
        mViewPager.setCurrentItem(mPageIndex);
    }

    @Override
    protected void initFooter() {

    }

    @Override
    protected void attachData() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
