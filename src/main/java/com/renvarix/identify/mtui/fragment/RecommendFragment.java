/*
 * Shows recommended orders in a two-column grid, with pull-down refresh and loading of more items
 * at the bottom. loadData posts a request for page mPageIndex − 1. RecommendListener converts the
 * reply with StringToBeanTask, stores the list in mOrderList and calls attachData. Unlike the
 * other two lists, a pull-down here moves to the next page and sets mIsNeedLoadData rather than
 * going back to page 1. The result then reaches attachData's later-page branch while the spinner
 * is showing, so it replaces the list instead of being appended. mPageIndex and the inherited
 * mIsNeedLoadData are shared by the scroll listener, onRefresh and the callbacks.
 */
package com.renvarix.identify.mtui.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.OrderListResponse;
import com.renvarix.identify.mtui.adapter.RecommendAdapter;
import com.renvarix.identify.task.StringToBeanTask;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：推荐的订单
 */


public class RecommendFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.srl_order)
    private SwipyRefreshLayout mRefreshLayout;//刷新控件
    private int mPageIndex = 1;//请求的页码
    private static RecommendFragment mRecommendFragment;
    @ViewInject(R.id.rv_recommend_list)
    private RecyclerView mRecyclerView;
    private RecommendAdapter mRecommendAdapter;
    private static String mTypeName;//标题内容
    private List<OrderListResponse.DataBean> mOrderList;//适配器的数据

    /**
     * Static fields are shared by every instance, so each call overwrites the title that getTitle
     * returns for all of them.
     */
    public static RecommendFragment getInstance(String typeName) {
        mRecommendFragment = new RecommendFragment();
        mTypeName = typeName;
        return mRecommendFragment;
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_recommend;
    }

    @Override
    public String getTitle() {
        // Returns the shared static title set by the latest getInstance call.
        return mTypeName;
    }

    @Override
    protected void getArgumentsData() {
    }

    @Override
    protected void initContent() {
        //刷新控件
        mRefreshLayout.setOnRefreshListener(this);
        //只支持下拉刷新，不支持上拉加载
        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light,
                android.R.color.holo_blue_light,
                android.R.color.holo_green_light,
                android.R.color.holo_red_light);

        // The adapter is created before the listener and layout are set; attachData relies on it
        // being non-null.
        mRecommendAdapter = new RecommendAdapter(mContext);
        mRecyclerView.addOnScrollListener(new VerticalScrollListener());
        mRecyclerView.setAdapter(mRecommendAdapter);
        // Two vertical columns; the scroll listener casts to GridLayoutManager.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void attachData() {
        // Page 1 replaces the list and stops the spinner; if no reply has been stored yet, nothing
        // changes.
        if (mPageIndex == 1) {//本页为第一页
            if (mOrderList != null) {
                mRecommendAdapter.setOrderList(mOrderList);
                mIsNeedLoadData = false;
                mRefreshLayout.setRefreshing(false);
            }
        } else {
            // For later pages, a reply is used only while the flag set by scrolling or refreshing
            // is still true.
            if (!mIsNeedLoadData) {
                return;
            }
            if (mOrderList != null) {
                // The spinner shows when the request came from onRefresh. For example, at
                // mPageIndex 2 with the spinner on, page 2 replaces the list; without the spinner
                // it is appended.
                if (mRefreshLayout.isRefreshing()) {
                    mRecommendAdapter.setOrderList(mOrderList);
                    mIsNeedLoadData = false;
                    mRefreshLayout.setRefreshing(false);
                } else {
                    mRecommendAdapter.addData(mOrderList);
                    mIsNeedLoadData = false;
                }
            }
        }

    }

    @Override
    protected void loadData() {
        // Sends the zero-based page: mPageIndex 2 requests page 1.
        x.http().request(HttpMethod.POST, NetConstant.getRecommendParams(mContext, mPageIndex - 1), new RecommendListener());
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {//下拉刷新
            // Moves to the next page rather than back to page 1, and sets the flag so attachData
            // accepts the reply.
            mPageIndex++;
            mIsNeedLoadData = true;
            loadData();
        }
    }

    /**
     * 类描述：订单列表网络请求解析类
     */
    private class RecommendListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<OrderListResponse> {

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                //开始解析数据
                new StringToBeanTask<OrderListResponse>(OrderListResponse.class, this).execute(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Stops the spinner; a failed later page is taken back, so the next request asks
            // for it again.
            mRefreshLayout.setRefreshing(false);
            // The rollback needs both the flag and a page above 1; a failed page 1 leaves the
            // index at 1.
            if (mIsNeedLoadData && mPageIndex > 1) {
                mPageIndex--;
                mIsNeedLoadData = false;
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onConvertSuccess(OrderListResponse object) {
            // Error responses are handled like a failed request; an empty data list still
            // reaches attachData.
            if (!object.isError()) {
                // Stores the list before attachData, which reads mOrderList, so the order of these
                // two steps matters.
                mOrderList = object.getData();
                attachData();
            } else {
                // An error reply is treated like a network failure, with a null exception.
                onError(null, false);
            }
        }

        @Override
        public void onConvertFailed() {
            // A conversion failure also goes through onError.
            onError(null, false);
        }
    }

    /**
     * 类描述：用户自定义内部类获取recyclerview滑动到底部
     */
    private class VerticalScrollListener extends RecyclerView.OnScrollListener {
        boolean isShow = false;

        public VerticalScrollListener() {
            super();
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Relies on the GridLayoutManager installed in initContent.
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

            int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();
            // Triggers when scrolling stops with the last item fully visible; each trigger
            // advances mPageIndex by one and requests that page.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1) {
                mIsNeedLoadData = true;
                mPageIndex++;
                loadData();
            }
        }
    }
}
