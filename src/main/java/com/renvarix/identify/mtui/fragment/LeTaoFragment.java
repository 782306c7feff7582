/*
 * Builds the home tab with two swipeable pages. When AppConstant.recommendProductController is 1
 * the first page is a ProductFragment, otherwise a RecommendFragment, and the second page is
 * always a ResellFragment. The fragments pass through ViewPagerBuilder in a fixed chain: stickTo,
 * then setFragmentManager, then addScrollFragments, then notifyData. notifyData calls update,
 * which checks the builder, stores its list in mFragmentList and installs a new
 * LeTaoViewPagerAdapter. The adapter reads mFragmentList for its pages and titles, so the
 * indicator is bound only after update has run.
 */
package com.renvarix.identify.mtui.fragment;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.AppConstant;
import com.renvarix.identify.mtui.widget.indicator.SimpleIndicator;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;

/**
 * 类描述：首页乐淘的fragment界面
 */

public class LeTaoFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener{

    private ProductFragment mProductFragment;

    @ViewInject(R.id.vpi_letao)
    private SimpleIndicator mIndicator;

    @ViewInject(R.id.vp_container)
    private ViewPager mViewPager;

    private LeTaoViewPagerAdapter mViewPagerAdapter;

    private RecommendFragment mRecommendFragment;

    private ResellFragment mResellFragment;

    private String[] TITLES = {"推荐","转卖"};

    private ArrayList<BaseFragment> mFragmentList;

    public Dialog mLoading;//加载动画

    /**
     * Starts with an empty list; update later replaces it with the builder's list, so the adapter
     * never sees null from this constructor.
     */
    public LeTaoFragment() {
        mFragmentList = new ArrayList<>();
    }
    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_letao;
    }

    @Override
    protected void getArgumentsData() {
    }

    @Override
    protected void initContent() {
        //ViewPager预加载的页面数
        mViewPager.setOffscreenPageLimit(2);

        // Only one of the two first-page fields is created; the other stays null. Both use the
        // first title.
        if(AppConstant.recommendProductController == 1){
            mProductFragment = ProductFragment.getInstance(TITLES[0]);
        }else {
            mRecommendFragment = RecommendFragment.getInstance(TITLES[0]);
        }
        mResellFragment = ResellFragment.getInstance(TITLES[1]);
        // The same flag is tested again so the builder receives whichever first-page fragment was
        // just created.
        if(AppConstant.recommendProductController == 1) {
            ViewPagerBuilder
                    .stickTo(this)
                    .setFragmentManager(getChildFragmentManager())
                    .addScrollFragments(mProductFragment, mResellFragment)
                    .notifyData();
        }else {
            ViewPagerBuilder
                    .stickTo(this)
                    .setFragmentManager(getChildFragmentManager())
                    .addScrollFragments(mRecommendFragment, mResellFragment)
                    .notifyData();
        }
        // Four colour resources go to the indicator in this fixed order.
        mIndicator.setIndicatorColor(getResources().getColor(R.color.yellow2), getResources().getColor(R.color.black2), getResources().getColor(R.color.white), getResources().getColor(R.color.black2));
        // By this point notifyData has already given the ViewPager its adapter, so the indicator
        // is attached to a pager that has both pages.
        mIndicator.setViewPager(mViewPager);
        // Titles are in the same order as the fragments, index 0 then 1.
        mIndicator.setTabTitles(TITLES);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void attachData() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {

    }

    /**
     * A null builder is ignored. A missing FragmentManager throws, and so does a list that was
     * never built because addScrollFragments was not called.
     */
    private void update(ViewPagerBuilder build) {
        if(build == null) return;
        if(build.fm == null) {
            throw new IllegalStateException("FragmentManager is null");
        }
        if(build.fragmentList == null) {
            throw new IllegalStateException("At least one scrollFragment");
        }
        // Each call creates a new adapter on the fragment manager held by the builder, which
        // initContent sets to the child fragment manager.
        mViewPagerAdapter = new LeTaoViewPagerAdapter(build.fm);
        mFragmentList = build.fragmentList;

        mViewPager.setAdapter(mViewPagerAdapter);
        // Because getItemPosition returns POSITION_NONE, this notification makes the pager drop
        // and rebuild every page from the new list.
        mViewPagerAdapter.notifyDataSetChanged();
    }

    private class LeTaoViewPagerAdapter extends FragmentStatePagerAdapter {

        public LeTaoViewPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList == null?0:mFragmentList.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // Marks every item as gone on each data change, so the pager re-fetches all pages
            // instead of keeping old ones.
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The list holds only BaseFragment instances, so the cast holds and the tab title
            // comes from that fragment's getTitle.
            BaseFragment cf = (BaseFragment) getItem(position);
            return cf.getTitle();
        }
    }

    public static class ViewPagerBuilder {
        private LeTaoFragment leTaoFragment;
        private FragmentManager fm;
        private ArrayList<BaseFragment> fragmentList;

        /**
         * Reached through stickTo, which binds the builder to the fragment whose update receives
         * it.
         */
        protected ViewPagerBuilder(LeTaoFragment f) {
            this.leTaoFragment = f;
        }

        public ViewPagerBuilder setFragmentManager(FragmentManager fm) {
            this.fm = fm;
            return this;
        }

        /**
         * Hands the whole builder to update on the fragment passed to stickTo.
         */
        public void notifyData() {
            leTaoFragment.update(this);
        }

        /**
         * Clears earlier entries, so only the fragments from the last call are kept. Each fragment
         * gets its index in the list: (product, resell) gives 0 and 1. An empty or null array
         * throws.
         */
        public ViewPagerBuilder addScrollFragments(BaseFragment... fs) {
            if(fs == null || fs.length == 0) {
                throw new IllegalStateException("can't add a null fragment");
            }
            if(this.fragmentList == null) {
                fragmentList = new ArrayList<>();
            }
            fragmentList.clear();
            for(BaseFragment bf : fs) {
                bf.setPosition(fragmentList.size());
                fragmentList.add(bf);
            }
            return this;
        }

        public static ViewPagerBuilder stickTo(LeTaoFragment f) {
            return new ViewPagerBuilder(f);
        }
    }

}
