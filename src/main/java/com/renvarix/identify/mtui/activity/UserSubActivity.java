/*
 * Shows a paged list of price-query records fetched from the server. initData posts a request for
 * page mPageIndex and shows a loading dialog. PriceQueryListener hands the response string to
 * StringToBeanTask, which converts it into PriceQueryData; the result then fills the adapter and
 * switches between the list and the no-data text. When a scroll comes to rest on the last row,
 * mPageIndex goes up and initData runs again. The same field therefore drives both the request and
 * whether a result replaces or appends to the list.
 */
package com.renvarix.identify.mtui.activity;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.PriceQueryData;
import com.renvarix.identify.mtui.adapter.PriceQueryAdapter;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DialogUtils;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 用户中心子页面。target_fragment 目前只有 3：询价，即别人对我的藏品留下的出价/获取联系方式记录。
 */
public class UserSubActivity extends BaseActivity {
    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.lv_price_query)
    private ListView mLvPriceQuery;
    @ViewInject(R.id.tv_no_data)
    private TextView mTvNoData;

    private PriceQueryAdapter mAdapter;
    /**
     * Created in initData only when null and set back to null by dismissLoading. A request that
     * starts after the previous one has finished gets a fresh dialog, while overlapping requests
     * share one.
     */
    private LoadingDialog mProgressDialog;
    /**
     * Page number sent to the server, starting at 1. onConvertSuccess reads it again to decide
     * between replacing and appending.
     */
    private int mPageIndex = 1;

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_user_sub;
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void initData() {
        if (mProgressDialog == null) {
            mProgressDialog = DialogUtils.showLoadingDialog(mContext, getString(R.string.data_download));
        }
        // A new callback object is made for each request. Its onSuccess does not touch the UI; it
        // starts a conversion task, and that task's result arrives in onConvertSuccess.
        x.http().request(HttpMethod.POST, NetConstant.getPriceQueryParams(mContext, mPageIndex), new PriceQueryListener());
    }

    @Override
    protected void initTitle() {
        mTvTitle.setText("询价");
        setOnClickListener(mTvBack);
    }

    @Override
    protected void initContent() {
        // The adapter also serves as the item click listener on the next lines.
        mAdapter = new PriceQueryAdapter(0);
        mLvPriceQuery.setAdapter(mAdapter);
        mLvPriceQuery.setOnItemClickListener(mAdapter);
        mLvPriceQuery.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 停在最后一项时加载下一页
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == mAdapter.getCount() - 1) {
                    // Example: with 20 rows loaded, resting with row 19 visible makes mPageIndex
                    // 2, and the next result is appended.
                    mPageIndex++;
                    initData();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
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

    private void dismissLoading() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Cleared so the next initData builds a new dialog instead of reusing a dismissed one.
            mProgressDialog = null;
        }
    }

    // 询价列表
    private class PriceQueryListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<PriceQueryData> {
        @Override
        public void onSuccess(String result) {
            // The conversion runs in a task, and this same object receives onConvertSuccess or
            // onConvertFailed.
            new StringToBeanTask<>(PriceQueryData.class, this).execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A network failure only hides the dialog and shows the time-out prompt. The list and
            // mPageIndex are left as they were, so a later scroll asks for the following page.
            dismissLoading();
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onConvertSuccess(PriceQueryData response) {
            dismissLoading();
            // An error response shows the server message but still falls through to the empty
            // check below.
            if (response.isError()) {
                DialogUtils.showLongPromptToast(mContext, response.getMessage());
            } else if (mPageIndex == 1) {
                mAdapter.setDataList(response.getData());
            } else {
                mAdapter.addDataList(response.getData());
            }
            // 第一页为空时显示“暂无询价”
            boolean empty = mAdapter.getCount() == 0;
            // The list and the no-data text are always opposite, so an empty adapter hides the
            // list entirely.
            mTvNoData.setVisibility(empty ? View.VISIBLE : View.GONE);
            mLvPriceQuery.setVisibility(empty ? View.GONE : View.VISIBLE);
        }

        @Override
        public void onConvertFailed() {
            dismissLoading();
        }
    }
}
