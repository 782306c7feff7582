/*
 * Hosts four transaction-state pages in a ViewPager with a tab indicator, opening on the page
 * index passed in the intent. Each page is a UserTransactionFragment built from its position. When
 * the activity receives a new intent, it re-reads the index and discards and recreates every page.
 * All four then reload before the pager moves to the requested tab.
 */
package com.renvarix.identify.mtui.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.mtui.fragment.UserTransactionFragment;
import com.renvarix.identify.mtui.widget.indicator.SimpleIndicator;

import org.xutils.view.annotation.ViewInject;

/**
 * 我的交易：待付款、待发货、待收货、已完成四页。
 * 清单里是 singleTask，后面的页面再次打开它时走 onNewIntent，重新加载并切到指定页。
 */
public class UserTransactionActivity extends BaseActivity {

    /**
     * The array length sets the page count and its entries are the tab titles, so adding a state
     * means adding a title here.
     */
    private static final String[] TITLES = {"待付款", "待发货", "待收货", "已完成"};

    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.vpi_transaction)
    private SimpleIndicator mIndicator;
    @ViewInject(R.id.vp_transaction)
    private ViewPager mViewPager;

    private TransactionPagerAdapter mPagerAdapter;
    //要显示的页 0..3
    private int mPageIndex;

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_user_transaction;
    }

    @Override
    protected void getIntentData() {
        // Defaults to the first page, index 0, when the extra is absent.
        mPageIndex = getIntent().getIntExtra("transaction_page_index", 0);
    }

    @Override
    protected void initTitle() {
        mTvTitle.setText("我的交易");
        setOnClickListener(mTvBack);
    }

    @Override
    protected void initContent() {
        // A limit of 3 keeps all four pages alive, so switching tabs does not destroy and reload
        // neighbouring pages.
        mViewPager.setOffscreenPageLimit(TITLES.length - 1);
        mPagerAdapter = new TransactionPagerAdapter();
        mViewPager.setAdapter(mPagerAdapter);
        mIndicator.setIndicatorColor(getResources().getColor(R.color.yellow2), getResources().getColor(R.color.black2),
                getResources().getColor(R.color.white), getResources().getColor(R.color.black2));
        // The pager is attached before the titles are given to the indicator.
        mIndicator.setViewPager(mViewPager);
        mIndicator.setTabTitles(TITLES);
        mViewPager.setCurrentItem(mPageIndex);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent must come before getIntentData, otherwise the old extra
        // would be read again.
        setIntent(intent);
        getIntentData();
        //交易状态已变，各页重新创建并加载
        mPagerAdapter.notifyDataSetChanged();
        // Selecting the page after the rebuild applies the new index to the recreated fragments.
        mViewPager.setCurrentItem(mPageIndex);
    }

    @Override
    protected void initData() {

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

    private class TransactionPagerAdapter extends FragmentStatePagerAdapter {

        TransactionPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Each position gets its own fragment from the factory; position 0 matches the first
            // title.
            return UserTransactionFragment.createUserTransactionFragment(position, mLoading);
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        /**
         * Returning POSITION_NONE makes FragmentStatePagerAdapter remove each current fragment and
         * call getItem again. Without it, notifyDataSetChanged would keep the old pages.
         */
        @Override
        public int getItemPosition(Object object) {
            //notifyDataSetChanged 时全部重建
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }
    }
}
