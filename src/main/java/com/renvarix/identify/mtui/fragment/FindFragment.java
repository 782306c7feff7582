/*
 * Shows a pull-to-refresh, single-column list of web entries fetched from the server. initData
 * posts a request for page mPageIndex, and WebInfosListener gets the raw reply and hands it to
 * StringToBeanTask to turn into a WebsInfoResponse. A parsed success either shows the no-data tip
 * or passes the entries to attachData, which fills the adapter. initContent has to run before any
 * reply arrives, because the listener and attachData use the adapter and refresh layout it sets
 * up. A pull down from the top resets the page to 1 and sends the request again.
 */
package com.renvarix.identify.mtui.fragment;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.WebsInfoResponse;
import com.renvarix.identify.mtui.adapter.WebInfoAdapter;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DialogUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class FindFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {
    @ViewInject(R.id.rv_webs_list)
    private RecyclerView mRvWebInfo;
    @ViewInject(R.id.ll_no_data)
    private LinearLayout mLlNoData;
    @ViewInject(R.id.tv_no_data_tip)
    private TextView mTvDataTip;
    @ViewInject(R.id.srl_webs)
    private SwipyRefreshLayout mRefreshLayout;

    /**
     * Page number, sent to the server as text (1 becomes "1"); attachData replaces the list on
     * page 1 and appends on any other page.
     */
    private int mPageIndex = 1;

    // 成员变量
    private List<WebsInfoResponse.DataBean> mWebInfos;
    /**
     * Created in initContent; every later call that touches it, including the reply callbacks,
     * depends on that having run.
     */
    private WebInfoAdapter mWebInfoAdapter;

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_find;
    }

    /**
     * The request is asynchronous, so the reply comes back later through WebInfosListener rather
     * than as a return value.
     */
    @Override
    protected void initData() {
        // 加载网站信息
        x.http().request(HttpMethod.POST, NetConstant.getWebsInfoParams(mContext, mPageIndex + ""), new WebInfosListener());
    }

    @Override
    protected void initContent() {
        mRefreshLayout.setOnRefreshListener(this);
        // Only the top edge starts a refresh, so onRefresh is only ever called with TOP.
        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light,
                android.R.color.holo_green_light, android.R.color.holo_red_light);
        mWebInfoAdapter = new WebInfoAdapter(mContext);

        mRvWebInfo.setAdapter(mWebInfoAdapter);
        // A span count of 1 makes the grid a plain vertical list with one entry per row.
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mRvWebInfo.setLayoutManager(manager);
    }

    @Override
    protected void attachData() {
        // A first page replaces what the adapter holds and ends the pull-to-refresh spinner; any
        // other page is appended and leaves the spinner alone.
        if (mPageIndex == 1) {
            if (mWebInfos != null) {
                mWebInfoAdapter.setWebInfoList(mWebInfos);
                mWebInfos.clear();
                mRefreshLayout.setRefreshing(false);
            }
        } else {
            if (mWebInfos != null) {
                mWebInfoAdapter.addWebInfoList(mWebInfos);
                mWebInfos.clear();
            }
        }
    }

    /** 下拉刷新回调 */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            mPageIndex = 1;
            initData();
        }
    }

    /** 处理无数据UI */
    private void handleNoDataUI() {
        // A list that was already on screen is hidden as well, so a failed refresh replaces the
        // old entries with the network tip.
        mRvWebInfo.setVisibility(View.GONE);
        mLlNoData.setVisibility(View.VISIBLE);
        mTvDataTip.setText("请检查您的网络");
        mRefreshLayout.setRefreshing(false);
    }

    private class WebInfosListener implements Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<WebsInfoResponse> {

        @Override
        public void onSuccess(String result) {
            // A null reply is neither parsed nor shown, so nothing on screen changes.
            if (result != null) {
                StringToBeanTask<WebsInfoResponse> task =
                        new StringToBeanTask<>(WebsInfoResponse.class, this);
                // The parsed result arrives in onConvertSuccess, or in onConvertFailed if the text
                // cannot be converted.
                task.execute(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Network failures get the same tip as an unparsable reply.
            handleNoDataUI();
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onConvertSuccess(WebsInfoResponse info) {
            // An error response shows its message and stops the refresh spinner.
            if (!info.isError()) {
                mWebInfos = info.getData();
                if (mPageIndex == 1) { // 第一页判断是否有数据
                    // An empty or missing first page switches to the no-data view (which stops
                    // the spinner) and returns before attachData.
                    if (mWebInfos == null || mWebInfos.size() == 0) {
                        handleNoDataUI();
                        return;
                    } else {
                        // A non-empty first page after an earlier failure brings the list back and
                        // hides the tip.
                        mRvWebInfo.setVisibility(View.VISIBLE);
                        mLlNoData.setVisibility(View.GONE);
                    }
                }
                attachData();
            } else {
                mRefreshLayout.setRefreshing(false);
                DialogUtils.showLongPromptToast(mContext, info.getMessage());
            }
        }

        @Override
        public void onConvertFailed() {
            // An unparsable reply is treated like a network error.
            handleNoDataUI();
        }
    }

    @Override
    protected void getArgumentsData() {

    }

    @Override
    protected void loadData() {

    }
}
