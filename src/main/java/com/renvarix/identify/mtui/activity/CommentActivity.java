/*
 * Shows the user's comments as a paged, single-column list, with a placeholder panel when there
 * are none. initData posts a request for mPageIndex, and StringToBeanTask parses the reply into a
 * CommentsUserResponse. onConvertSuccess then chooses between the placeholder and attachData,
 * which replaces the adapter's rows on page 1 and appends them on later pages. Pulling from the
 * top and deleting an item both reload from page 1. Stopping a scroll at the last row raises the
 * page, and a failed request lowers it again, so the counter tracks the last page that loaded.
 */
package com.renvarix.identify.mtui.activity;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.CommentsUserResponse;
import com.renvarix.identify.mtui.adapter.CommentUserAdapter;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DialogUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class CommentActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener, CommentUserAdapter.OnItemDeleteListener {

    @ViewInject(R.id.tv_title)
    private TextView mTitle;

    @ViewInject(R.id.tv_back)
    private TextView mTvBack;

    @ViewInject(R.id.srl_comment)
    private SwipyRefreshLayout mRefreshLayout;

    @ViewInject(R.id.rv_comment_list)
    private RecyclerView mRvComments;

    @ViewInject(R.id.ll_no_data)
    private LinearLayout mNoData;

    @ViewInject(R.id.tv_no_data_tip)
    private TextView mNoDataTip;

    private List<CommentsUserResponse.DataBean> mCommentsList;

    private CommentUserAdapter mCommentUserAdapter;

    /**
     * One-based page counter; the error paths never lower it below 1.
     */
    private int mPageIndex = 1;

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initFooter() {

    }

    @Override
    protected void initData() {
        // Unlike the order list, the page goes out one-based as text, so page 2 is sent as "2".
        x.http().request(HttpMethod.POST, NetConstant.getCommentUserParams(mContext, mPageIndex + ""), new CommentUserListener());
    }

    @Override
    protected void initTitle() {
        // Sets a fixed title string rather than a string resource.
        mTitle.setText("我的评论");
    }

    @Override
    protected void initContent() {
        // Starts with the list shown and the placeholder hidden; handleNoDataUI swaps the two when
        // page 1 comes back empty.
        mRvComments.setVisibility(View.VISIBLE);
        mNoData.setVisibility(View.GONE);
        setOnClickListener(mTvBack);
        mRefreshLayout.setOnRefreshListener(this);
        mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
        mRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light, android.R.color.holo_blue_light, android.R.color.holo_green_light, android.R.color.holo_red_light);
        mCommentUserAdapter = new CommentUserAdapter(mContext);
        mCommentUserAdapter.setDeleteListener(this);
        mRvComments.addOnScrollListener(new VerticalScrollListener());
        mRvComments.setAdapter(mCommentUserAdapter);
        // The scroll listener casts its layout manager to GridLayoutManager, so this manager type
        // must stay; one span makes it a single-column list.
        GridLayoutManager manager = new GridLayoutManager(mContext, 1);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        mRvComments.setLayoutManager(manager);
    }

    @Override
    protected void attachData() {
        // The reply list is cleared right after it is handed to the adapter, so a later call does
        // not add the same rows again; a null list adds nothing.
        if(mPageIndex == 1&& mCommentsList!=null){
            mCommentUserAdapter.setCommentList(mCommentsList);
            mCommentsList.clear();
            mRefreshLayout.setRefreshing(false);
        }else if(mCommentsList!=null){
            mCommentUserAdapter.addCommentList(mCommentsList);
            mCommentsList.clear();
        }
    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_comment;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.tv_back){
            finish();
        }
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if(direction == SwipyRefreshLayoutDirection.TOP){
            mPageIndex = 1;
            initData();
        }
    }

    /**
     * Called through the adapter's delete listener; reloading page 1 replaces all rows with the
     * server's current list.
     */
    @Override
    public void onItemDelete() {
        mPageIndex = 1;
        initData();
    }

    /**
     * Called only when page 1 comes back null or empty; it hides the list and shows a fixed tip
     * text.
     */
    private void handleNoDataUI(){
        mRvComments.setVisibility(View.GONE);
        mNoData.setVisibility(View.VISIBLE);
        mNoDataTip.setText("暂无数据");
    }

    private class CommentUserListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<CommentsUserResponse> {

        @Override
        public void onSuccess(String result) {
            if(result != null){
                new StringToBeanTask<CommentsUserResponse>(CommentsUserResponse.class, this).execute(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // The failed page is asked for again by the next scroll.
            DialogUtils.showLongPromptToast(mContext, R.string.request_timeout);
            mRefreshLayout.setRefreshing(false);
            // Example: a failed request for page 3 leaves mPageIndex at 2, and a failure on page 1
            // keeps it at 1.
            if (mPageIndex > 1) mPageIndex--;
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
        public void onConvertSuccess(CommentsUserResponse result) {
            // An error response shows the server message, stops the spinner and steps mPageIndex
            // back like a network error.
            if(result.isError()){
                DialogUtils.showLongPromptToast(mContext, result.getMessage());
                mRefreshLayout.setRefreshing(false);
                if (mPageIndex > 1) mPageIndex--;
                return;
            }

            mCommentsList = result.getData();
            // Only page 1 can switch to the placeholder, and an empty later page goes on to
            // attachData and adds no rows. A non-empty page 1 shows the list again in case an
            // earlier reply had shown the placeholder.
            if(mPageIndex == 1){
                if(mCommentsList == null || mCommentsList.size() == 0) {
                    handleNoDataUI();
                    mRefreshLayout.setRefreshing(false);
                    return;
                }
                mRvComments.setVisibility(View.VISIBLE);
                mNoData.setVisibility(View.GONE);
            }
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

            // The cast holds because initContent installs a GridLayoutManager.
            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            // When no row is fully visible this is -1, which equals totalItemCount - 1 for an
            // empty list, so an empty list at rest also asks for the next page.
            int lastVisibleItem = layoutManager.findLastCompletelyVisibleItemPosition();
            int totalItemCount = layoutManager.getItemCount();

            // load the next page once scrolling stops at the last item
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                // Unlike the order list, no flag is needed here; attachData appends whenever
                // mPageIndex is above 1. Each stop at the bottom raises mPageIndex; a failed
                // request lowers it again.
                if (lastVisibleItem == (totalItemCount - 1)) {

                    mPageIndex++;

                    initData();
                }
            }
        }
    }

}
