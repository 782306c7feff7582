/*
 * Shows products in a two-column grid, with pull-down refresh and loading of more items at the
 * bottom of the list. loadData posts a request for page mPageIndex − 1. ProductListener converts
 * the reply text with StringToBeanTask and calls attachData. attachData either replaces the
 * adapter's list or appends to it, depending on the page and the refresh state. The scroll
 * listener, onRefresh and the callbacks share mPageIndex and the inherited mIsNeedLoadData flag.
 */
package com.renvarix.identify.mtui.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.ProductListResponse;
import com.renvarix.identify.mtui.adapter.ProductAdapter;
import com.renvarix.identify.task.StringToBeanTask;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 类描述：推荐的订单
 */


public class ProductFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.srl_product)
    private SwipyRefreshLayout mRefreshLayout;//刷新控件
    private int mPageIndex = 1;//请求的页码
    private static ProductFragment mProductFragment;
    @ViewInject(R.id.rv_product_list)
    private RecyclerView mRecyclerView;
    private ProductAdapter mProductAdapter;
    private static String mTypeName;//标题内容
    private List<ProductListResponse.DataBean> mProductList;//适配器的数据

    /**
     * Static fields are shared by every instance. Each call overwrites mTypeName, so getTitle on
     * any instance returns the title from the latest call.
     */
    public static ProductFragment getInstance(String typeName) {
        mProductFragment = new ProductFragment();
        mTypeName = typeName;
        return mProductFragment;
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_product;
    }

    @Override
    public String getTitle() {
        // Returns the shared static title, not one stored per instance.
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

        // The scroll listener is attached here so that reaching the bottom of the grid triggers
        // the next page.
        mProductAdapter = new ProductAdapter(mContext);
        mRecyclerView.addOnScrollListener(new VerticalScrollListener());
        mRecyclerView.setAdapter(mProductAdapter);
        // Two columns, scrolling vertically. The scroll listener casts to GridLayoutManager, so
        // this type must stay.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 2);
        gridLayoutManager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(gridLayoutManager);

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void attachData() {
        // Page 1, from a pull-down refresh or the first load, replaces the whole list and stops
        // the spinner. A null list changes nothing.
        if (mPageIndex == 1) {//本页为第一页
            if (mProductList != null) {
                mProductAdapter.setOrderList(mProductList);
                mIsNeedLoadData = false;
                mRefreshLayout.setRefreshing(false);
            }
        } else {
            // Later pages are applied only while the scroll listener's flag is set; a reply that
            // arrives after the flag is cleared is ignored.
            if (!mIsNeedLoadData){
                return;
            }
            if (mProductList != null) {
                // If the spinner is showing, the page replaces the list and the spinner stops;
                // otherwise the page is appended.
                if (mRefreshLayout.isRefreshing()) {
                    mProductAdapter.setOrderList(mProductList);
                    mIsNeedLoadData = false;
                    mRefreshLayout.setRefreshing(false);
                } else {
                    mProductAdapter.addData(mProductList);
                    mIsNeedLoadData = false;
                }
            }
        }

    }

    @Override
    protected void loadData() {
        // The server page is zero-based: mPageIndex 1 sends 0, and mPageIndex 3 sends 2.
        x.http().request(HttpMethod.POST, NetConstant.getProductParams(mContext, mPageIndex - 1), new ProductListener());
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Resets to page 1 so the reply replaces the list; mIsNeedLoadData is left unchanged.
        if (direction == SwipyRefreshLayoutDirection.TOP) {//下拉刷新
            mPageIndex = 1;
            loadData();
        }
    }

    /**
     * 类描述：列表商品网络请求解析类
     */
    private class ProductListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<ProductListResponse> {

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                //开始解析数据
                new StringToBeanTask<ProductListResponse>(ProductListResponse.class, this).execute(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Stops the spinner; a failed later page is taken back, so the next request asks
            // for it again.
            mRefreshLayout.setRefreshing(false);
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
        public void onConvertSuccess(ProductListResponse object) {
            // Error responses leave the list as it is and are handled like a failed request.
            if (!object.isError()) {
                // The list is stored before it is checked, so it always holds the latest
                // successful data.
                mProductList = object.getData();
                //没有数据时不刷新列表
                if (mProductList.size() == 0) {
                    // On an empty page only the spinner stops; mPageIndex and mIsNeedLoadData keep
                    // their values.
                    mRefreshLayout.setRefreshing(false);
                    return;
                }
                attachData();
            } else {
                // No exception is passed, so only the spinner and page rollback logic run.
                onError(null, false);
            }
        }

        @Override
        public void onConvertFailed() {
            // A reply that cannot be converted takes the same rollback path as a network error.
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
            // Assumes the GridLayoutManager set in initContent.
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();

            int lastVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();
            // Fires when scrolling stops with the last item fully visible. With 20 items, position
            // 19 must be visible. Each such stop advances the page and requests it.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition == totalItemCount - 1) {
                mIsNeedLoadData = true;
                mPageIndex++;
                loadData();
            }
        }
    }
}
