/*
 * Shows a paged, single-column list of orders: the general list, or, when the starting intent
 * carries "is_collection" true, the collected list with a back button. initData posts a request
 * for the current page. StringToBeanTask turns the string reply into an OrderListResponse and
 * hands it to attachData, which replaces the adapter's rows for page 1 and appends them for later
 * pages. A pull from the top resets mPageIndex to 1. Stopping a scroll at the last row raises
 * mPageIndex and sets mIsNeedLoadData, the flag that lets attachData append one reply. Page views
 * are reported to MobclickAgent between onResume and onPause.
 */
package com.renvarix.identify.mtui.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.umeng.analytics.MobclickAgent;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.OrderListResponse;
import com.renvarix.identify.mtui.adapter.OrderCollectionAdapter;
import com.renvarix.identify.mtui.popupwindow.IdentifyWindow;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DialogUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CollectionActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {


    /**
     * Rows of the last successful reply; attachData reads this field, so it must be set before
     * that call, as onConvertSuccess does.
     */
    private List<OrderListResponse.DataBean> mOrderList;
    private OrderCollectionAdapter mOrderListAdapter;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.rv_order_list)
    private RecyclerView mRecyclerView;
    @ViewInject(R.id.srl_order)
    private SwipyRefreshLayout mRefreshLayout;


    /**
     * Set by the scroll listener just before it asks for a later page and cleared once attachData
     * has appended that page, so a later-page reply is appended only while this is true.
     */
    protected boolean mIsNeedLoadData;

    /**
     * One-based page counter; initData sends it less one, so page 1 goes out as 0 and page 3 as 2.
     */
    private int mPageIndex = 1;
    private IdentifyWindow mIdentifyWindow;
    private boolean mIsCollection = false;
    /**
     * Name reported to MobclickAgent; onResume and onPause use the same string so each page start
     * is matched by its end.
     */
    private String mPageName = CollectionActivity.class.getSimpleName();
    @ViewInject(R.id.tv_back)
    private TextView mTvBack;

    @Override
    protected void getIntentData() {
        mIsCollection = getIntent().getBooleanExtra("is_collection", false);
    }

    @Override
    protected void initFooter() {

    }

    @Override
    protected void initData() {
        // The request carries the zero-based page and the collection flag, so both must be set
        // before each call.
        x.http().request(HttpMethod.POST, NetConstant.getOrderListParams(mContext, mPageIndex - 1, mIsCollection), new OrderListListener());
    }

    @Override
    protected void initTitle() {
        mTvTitle.setText(R.string.app_name);
        if (mIsCollection) {
            mTvBack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initContent() {
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
        mOrderListAdapter = new OrderCollectionAdapter(mContext);
        mRecyclerView.addOnScrollListener(new VerticalScrollListener());
        mRecyclerView.setAdapter(mOrderListAdapter);
        setOnClickListener(mTvBack);
        // One span in vertical orientation makes the grid a plain single-column list; the scroll
        // listener casts its layout manager to GridLayoutManager, so this manager type must stay.
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        manager.setOrientation(OrientationHelper.VERTICAL);
        mRecyclerView.setLayoutManager(manager);
    }

    @Override
    protected void attachData() {
        // Page 1 replaces all rows and stops the refresh spinner whatever the flag says; for later
        // pages a reply arriving while mIsNeedLoadData is false is dropped, and a null list leaves
        // the flag set.
        if (mPageIndex == 1 && mOrderList != null) {
            mOrderListAdapter.setOrderList(mOrderList);
            mIsNeedLoadData = false;
            mRefreshLayout.setRefreshing(false);
            return;
        } else if (!mIsNeedLoadData) {
            return;
        }
        if (mOrderList != null) {
            mOrderListAdapter.addData(mOrderList);
            mIsNeedLoadData = false;
        }
    }

    @Override
    protected void refreshData() {

    }

    private class OrderListListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<OrderListResponse> {

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                new StringToBeanTask<OrderListResponse>(OrderListResponse.class, this).execute(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Only the spinner is stopped; mPageIndex is left as it is.
            mRefreshLayout.setRefreshing(false);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onConvertFailed() {

        }

        @Override
        public void onConvertSuccess(OrderListResponse result) {
            // An error reply shows the server message and keeps the current rows, since attachData
            // is not reached.
            if (result.isError()) {
                DialogUtils.showLongPromptToast(mContext, result.getMessage());
                return;
            }
            mOrderList = result.getData();
            attachData();
        }
    }

    private class VerticalScrollListener extends RecyclerView.OnScrollListener {
        boolean isShow = false;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // When no row is fully visible this is RecyclerView.NO_POSITION, -1, which for an
            // empty list equals totalItemCount - 1, so an empty list at rest also asks for the
            // next page.
            int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();

            // load the next page once scrolling stops at the last item
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                if (lastVisibleItem == (totalItemCount - 1)) {

                    mIsNeedLoadData = true;
                    mPageIndex++;

                    initData();
                }
            }
        }
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_main;
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Only the top direction is set in initContent; resetting to page 1 makes attachData
        // replace the rows rather than append them.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            mPageIndex = 1;
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        if( v.getId() == R.id.tv_back){
            finish();
        }
    }

    /**
     * Creates and initializes the window on first use and reuses the same instance on later calls.
     */
    private void showIdentifyWindow(View rootView) {
        if (mIdentifyWindow == null) {
            mIdentifyWindow = new IdentifyWindow(this);
            mIdentifyWindow.init();
        }
        mIdentifyWindow.showIdentifyWindow(rootView, 100);
    }

    @Override
    protected void onDestroy() {
        // Clears mIsCollection, read from "is_collection", which selects the list asked for and
        // whether the back button shows.
        mIsCollection = false;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

}
