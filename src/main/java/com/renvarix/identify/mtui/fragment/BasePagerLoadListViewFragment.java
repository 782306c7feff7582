/*
 * Adds paged loading to a pull-to-refresh list. A swipe at the top asks for page 1, and a swipe at
 * the bottom asks for the page after mCurrentPage. startPageLoadRequest takes request params from
 * the subclass, adds the page number and hands off to the subclass's request method, which works
 * from mParams. This class never changes mCurrentPage or shows the loading and failed views
 * itself, so that is left to the subclass.
 */
package com.renvarix.identify.mtui.fragment;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.renvarix.identify.R;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;

/**
 * 分页列表 Fragment：下拉加载第 1 页，上拉加载 mCurrentPage + 1 页。
 * 请求参数由子类给出，页码（从 1 开始，参数名 page）在这里加上。
 */
public abstract class BasePagerLoadListViewFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {

    @ViewInject(R.id.srl_base_pager)
    protected SwipyRefreshLayout mSwipyRefreshLayout;
    @ViewInject(R.id.lv_base_pager)
    protected ListView mListView;
    @ViewInject(R.id.ll_base_loading)
    protected View mLoadingUI;
    @ViewInject(R.id.tv_base_load_failed)
    protected View mLoadFailedUI;
    @ViewInject(R.id.tv_base_no_data)
    protected View mNoDataUI;

    /**
     * Replaced on every request and read by startNetPagerDataRequest.
     */
    protected RequestParams mParams;
    //最后一次成功加载的页码
    protected int mCurrentPage = 1;

    protected abstract BaseAdapter getAdapter();

    protected abstract RequestParams configNetRequestParams();

    protected abstract String configUrl();

    /**
     * 用 mParams 请求第 pageIndex 页
     */
    protected abstract void startNetPagerDataRequest(int pageIndex);

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_base_pager_list;
    }

    @Override
    protected void getArgumentsData() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initContent() {
        mListView.setAdapter(getAdapter());
        mSwipyRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void attachData() {
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // A pull-down always restarts from page 1.
            startPageLoadRequest(1);
        } else {
            // Example: when mCurrentPage is 3, a pull-up requests page 4.
            startPageLoadRequest(mCurrentPage + 1);
        }
    }

    protected void startPageLoadRequest(int page) {
        // Params come from the subclass on each call, and the page value is added to them just
        // before the request starts.
        mParams = configNetRequestParams();
        mParams.addBodyParameter("page", String.valueOf(page));
        startNetPagerDataRequest(page);
    }

    /**
     * 数据变化后刷新列表
     */
    protected void updateContentUI() {
        mNoDataUI.setVisibility(View.GONE);
        // Only the no-data view is hidden here; the loading and failed views are left to the
        // subclass.
        getAdapter().notifyDataSetChanged();
    }

    /**
     * 第 1 页没有数据时显示
     */
    protected void handleNoDataUI() {
        mLoadingUI.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
        // The loading view and the list are hidden, so only the no-data view shows.
        mNoDataUI.setVisibility(View.VISIBLE);
    }
}
