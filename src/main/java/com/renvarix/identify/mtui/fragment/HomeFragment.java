/*
 * Home screen listing orders in a two-column grid, together with banners held by the same adapter.
 * It refreshes when pulled down from the top and loads further pages when scrolling stops at the
 * bottom. loadData requests banners (until the first refresh or bottom load) and one order page;
 * each listener parses its reply with StringToBeanTask and feeds attachData or attachBannerData.
 * The inherited flag mIsNeedLoadData ties the scroll listener to attachData: it is raised when a
 * later page is requested and cleared once a page is attached or a later page fails. mPageIndex
 * counts from 1, while the server receives it minus one.
 */
package com.renvarix.identify.mtui.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.BannerResponse;
import com.renvarix.identify.domain.OrderListResponse;
import com.renvarix.identify.mtui.adapter.OrderListAdapter2;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.task.StringToBeanTask;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class HomeFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.rv_order_list)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.srl_order)
    private SwipyRefreshLayout mRefreshLayout;

    private LoadingDialog mProgressDialog;

    /**
     * One-based page counter: reset to 1 on refresh, raised by the scroll listener, and lowered
     * again when a later page fails.
     */
    private int mPageIndex = 1;

    // 成员变量
    private List<OrderListResponse.DataBean> mOrderList;
    private OrderListAdapter2 mOrderListAdapter;
    /**
     * Sent with every order request; nothing in this class changes it from false.
     */
    private boolean mIsCollection = false;
    /**
     * Also set by a refresh and by a bottom load, so after either one loadData skips the banner
     * request, even if no banner ever arrived.
     */
    private boolean mFlagIsLoadedBanner = false; // 是否加载了banner

    // 类变量
    private static HomeFragment mHomeFragment;

    /**
     * Returns the single instance kept in the static field, creating it on the first call.
     */
    public static HomeFragment getInstance() {
        if (mHomeFragment == null) {
            mHomeFragment = new HomeFragment();
        }
        return mHomeFragment;
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void getArgumentsData() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initContent() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        mOrderListAdapter = new OrderListAdapter2(mContext);
        mOrderListAdapter.setLayout(mRefreshLayout);
        // Stops at the bottom of the list trigger the next page through this listener.
        mRecyclerView.addOnScrollListener(new VerticalScrollListener());

        // Two columns per row.
        GridLayoutManager manager = new GridLayoutManager(mContext, 2);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(mOrderListAdapter);
    }

    /**
     * The two requests are independent, so their replies can arrive in either order. The order
     * page is zero-based on the server: mPageIndex 1 sends 0, and 3 sends 2.
     */
    @Override
    protected void loadData() {
        // 是否加载了轮播
        if (!mFlagIsLoadedBanner) {
            // 加载轮播图片
            x.http().request(HttpMethod.POST, NetConstant.getBannersParams(mContext), new BannersListListener());
        }

        // 加载订单列表
        x.http().request(HttpMethod.POST, NetConstant.getOrderListParams(mContext, mPageIndex - 1, mIsCollection), new OrderListListener());
    }

    @Override
    protected void attachData() {
        // Page 1 replaces the whole list and ends the spinner; clearing the flag also lets the
        // scroll listener ask for page 2.
        if (mPageIndex == 1) {
            if (mOrderList != null) {
                mOrderListAdapter.setOrderList(mOrderList);
                mIsNeedLoadData = false;
                mRefreshLayout.setRefreshing(false);
            }
        } else {
            // A later page is only attached while the scroll listener's request is still marked
            // outstanding, so a reply that arrives after a failure has cleared the flag is
            // dropped.
            if (!mIsNeedLoadData)
                return;

            if (mOrderList != null) {
                mOrderListAdapter.addData(mOrderList);
                mIsNeedLoadData = false;
            }
        }
    }

    /** 下拉刷新回调 */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // Marking the banners as loaded keeps a refresh from asking for them again.
            mFlagIsLoadedBanner = true;
            mPageIndex = 1;
            loadData();
        }
    }

    /** 添加轮播图片 */
    private void attachBannerData(List<BannerResponse.DataBean> bannerList) {
        // Banners live in the same adapter as the orders, so the whole adapter is redrawn instead
        // of a single item range.
        mOrderListAdapter.setBannerList(bannerList);
        mOrderListAdapter.notifyDataSetChanged();
    }

    private class OrderListListener implements Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<OrderListResponse> {

        @Override
        public void onSuccess(String result) {
            // A null reply is not parsed, so neither the list nor the spinner changes.
            if (result != null) {
                // 异步解析Json
                StringToBeanTask<OrderListResponse> task =
                        new StringToBeanTask<>(OrderListResponse.class, this);
                task.execute(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // The spinner stops on a network failure here, and on an error or unparsable reply,
            // which come here too.
            mRefreshLayout.setRefreshing(false);
            // A later page that failed is asked for again at the next stop at the bottom.
            if (mPageIndex > 1) {
                // For example, if the request for page 3 fails, the counter goes back to 2, and
                // the next stop at the bottom raises it to 3 and asks again.
                mPageIndex--;
                mIsNeedLoadData = false;
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onConvertSuccess(OrderListResponse info) {
            // 添加列表数据
            if (!info.isError()) {
                mOrderList = info.getData();
                attachData();
            } else {
                // An error response gets the same cleanup as a network failure, including the step
                // back of a later page.
                onError(null, false);
            }

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        @Override
        public void onConvertFailed() {
            // An unparsable order reply also goes through onError.
            onError(null, false);
        }
    }

    private class BannersListListener implements Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<BannerResponse> {

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                // 异步解析Json
                StringToBeanTask<BannerResponse> task =
                        new StringToBeanTask<>(BannerResponse.class, this);
                task.execute(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // A failed banner request also ends any refresh spinner that is showing.
            mRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onConvertSuccess(BannerResponse info) {
            // 添加轮播数据
            if (!info.isError()) {
                // A banner response that reports an error is ignored, and the banners already held
                // stay as they are.
                attachBannerData(info.getData());
            }

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        /**
         * An unparsable banner reply changes nothing, including the spinner.
         */
        @Override
        public void onConvertFailed() {
        }
    }

    /**
     * Starts loading the next order page when a scroll comes to rest with the last item fully in
     * view.
     */
    private class VerticalScrollListener extends RecyclerView.OnScrollListener {
        boolean isShow = false;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // The cast depends on the GridLayoutManager installed in initContent.
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // Fires only when scrolling stops with the last item fully visible; a list shorter
            // than the screen cannot be scrolled, so this never fires for it.
            // While a page is on its way (mIsNeedLoadData), another stop asks for nothing more.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !mIsNeedLoadData
                    && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {    //到达底部
                mIsNeedLoadData = true;
                // A bottom load also suppresses the banner request that loadData would otherwise
                // send.
                mFlagIsLoadedBanner = true;
                // The page advances before the response arrives; a failed request steps it back.
                mPageIndex++;
                loadData();
            }
        }
    }
}
