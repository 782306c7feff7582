/*
 * Shows resell orders in a two-column grid, with pull-down refresh and loading of more items at
 * the bottom. loadData posts a request for page mPageIndex − 1. ResellListener converts the reply
 * with StringToBeanTask, stores it in mOrderList and calls attachData. Page 1 replaces the
 * adapter's list and stops the spinner, while later pages are always appended when the flag allows
 * it. mPageIndex and the inherited mIsNeedLoadData are shared by the scroll listener, onRefresh
 * and the callbacks.
 */
package com.renvarix.identify.mtui.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.ResellResponse;
import com.renvarix.identify.mtui.adapter.ResellAdapter;
import com.renvarix.identify.task.StringToBeanTask;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：转卖的订单
 */


public class ResellFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.srl_order)
    private SwipyRefreshLayout mRefreshLayout;//刷新控件
    private int mPageIndex = 1;//请求的页码
    private static ResellFragment mResellFragment;
    /**
     * This uses the same view ids as the recommend list, found in this fragment's own layout.
     */
    @ViewInject(R.id.rv_recommend_list)
    private RecyclerView mRecyclerView;
    private ResellAdapter mResellAdapter;
    private static String mTypeName;//标题内容
    private List<ResellResponse.DataBean> mOrderList;//适配器的数据

    /**
     * Static fields are shared by every instance, so the latest call's title is the one getTitle
     * returns for all of them.
     */
    public static ResellFragment getInstance(String typeName) {
        mResellFragment = new ResellFragment();
        mTypeName = typeName;
        return mResellFragment;
    }

    @Override
    protected int setLayoutViewId() {
        // Each view field injected by id must exist in this layout, or initContent fails on a null
        // field.
        return R.layout.fragment_resell;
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

        // The adapter is set before the layout manager; attachData requires it to exist.
        mResellAdapter = new ResellAdapter(mContext);
        mRecyclerView.addOnScrollListener(new VerticalScrollListener());
        mRecyclerView.setAdapter(mResellAdapter);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void attachData() {
        // Page 1 replaces the list and stops the spinner; if no list has been stored, nothing
        // changes.
        if (mPageIndex == 1) {//本页为第一页
            if (mOrderList != null) {
                mResellAdapter.setOrderList(mOrderList);
                mIsNeedLoadData = false;
                mRefreshLayout.setRefreshing(false);
            }
        } else {
            // Later pages are applied only while the scroll listener's flag is set.
            if (!mIsNeedLoadData) {
                return;
            }
            if (mOrderList != null) {
                // There is no branch for a showing spinner here: later pages are always appended.
                mResellAdapter.addData(mOrderList);
                mIsNeedLoadData = false;
            }
        }

    }

    @Override
    protected void loadData() {
        // The page index is zero-based: mPageIndex 1 requests 0.
        x.http().request(HttpMethod.POST, NetConstant.getResellParams(mContext, mPageIndex - 1), new ResellListener());
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {//下拉刷新
            // Going back to page 1 makes the reply replace the list through attachData's first
            // branch.
            mPageIndex = 1;
            loadData();
        }
    }

    /**
     * 类描述：订单列表网络请求解析类
     */
    private class ResellListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<ResellResponse> {

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                //开始解析数据
                new StringToBeanTask<ResellResponse>(ResellResponse.class, this).execute(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Stops the spinner; a failed later page is taken back, so the next request asks
            // for it again.
            mRefreshLayout.setRefreshing(false);
            // A failed later page takes back the scroll listener's increment, so for example page
            // 4 fails and the index returns to 3.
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
        public void onConvertSuccess(ResellResponse object) {
            // Error responses are handled like a failed request; an empty data list still
            // reaches attachData.
            if (!object.isError()) {
                // An empty list still passes through attachData, which replaces or appends
                // nothing.
                mOrderList = object.getData();
                attachData();
            } else {
                // A server error reply follows the same path as a network failure, with a null
                // exception.
                onError(null, false);
            }
        }

        @Override
        public void onConvertFailed() {
            // Unconvertible text is treated like a failed request.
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
            // The cast depends on initContent installing a GridLayoutManager.
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

            int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();
            // Fires when scrolling settles with the last item fully visible; each time, the page
            // index goes up by one and the next page is requested.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1) {
                mIsNeedLoadData = true;
                mPageIndex++;
                loadData();
            }
        }
    }
}
