/*
 * Lists orders page by page in a RecyclerView, either all orders or the collected ones chosen by
 * the is_collection extra, with pull-down refresh and loading more when scrolling stops at the
 * end. initData posts the order-list request, asks for the camera permission and the app version;
 * OrderListListener converts the reply, and attachData either replaces the list for the first page
 * or appends later pages. mPageIndex and mIsNeedLoadData are shared by the refresh, scroll and
 * reply paths: the scroll listener raises both, attachData clears the flag, and a failed later
 * page rolls the index back. The identify button opens an IdentifyWindow and logs an event.
 */
package com.renvarix.identify.mtui.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;
import com.umeng.analytics.MobclickAgent;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.EventEnum;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.AppUpdateResponse;
import com.renvarix.identify.domain.OrderListResponse;
import com.renvarix.identify.mtui.adapter.OrderListAdapter;
import com.renvarix.identify.mtui.popupwindow.IdentifyWindow;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.AppUtils;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.MPermissionUtil;
import com.renvarix.identify.utils.UmengUtils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class MainActivity extends BaseActivity implements SwipyRefreshLayout.OnRefreshListener {

	@ViewInject(R.id.tv_back)
	private TextView mTvBack;
	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.tv_right)
	private TextView mTvRight;
	@ViewInject(R.id.rv_order_list)
	private RecyclerView mRecyclerView;
	@ViewInject(R.id.iv_identify)
	private ImageView mIvIdentify;
	@ViewInject(R.id.srl_order)
	private SwipyRefreshLayout mRefreshLayout;

	/**
	 * True while a next page is requested and not yet attached; it keeps the scroll listener from
	 * asking again.
	 */
	protected boolean mIsNeedLoadData;
	private OrderListAdapter mOrderListAdapter;
	/**
	 * Last page of orders received; attachData uses it to replace or extend the adapter's list.
	 */
	private List<OrderListResponse.DataBean> mOrderList;
	/**
	 * One-based page counter; the request sends mPageIndex - 1, so page 1 is sent as 0.
	 */
	private int mPageIndex = 1;
	private IdentifyWindow mIdentifyWindow;
	private boolean mIsCollection = false;
	private String mPageName = MainActivity.class.getSimpleName();

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		mIsCollection = intent.getBooleanExtra("is_collection", false);
	}

	@Override
	protected void initData() {
		// A new loading dialog is made on every call, including refreshes and page loads, and
		// later dismiss calls act on the newest one.
		mLoading = DialogUtils.createLoadingDialog(this);
		x.http().request(HttpMethod.POST,
				NetConstant.getOrderListParams(mContext, mPageIndex - 1, mIsCollection)
				, new OrderListListener());
		// Runs again on each refresh and each page load, since both of them call initData.
		MPermissionUtil.requestPermissionCamera(this);
		// one day in milliseconds
		update(86400000L);
	}

	/**
	 * Reads the stored last update time and the current time, then asks the server for the latest
	 * version through checkVersion.
	 */
	public void update(long intervalMillis) {

		SharedPreferences sp = getSharedPreferences("update_time", MODE_PRIVATE);
		long lastUpdateTime = sp.getLong("umeng_last_update_time", 0);
		long currentTime = System.currentTimeMillis();
		checkVersion();
	}

	private void checkVersion() {
		x.http().request(HttpMethod.POST, NetConstant.getAppUpdateParams(mContext), new AppUpdateListener());
	}

	@Override
	protected void initTitle() {
		mTvTitle.setText(R.string.app_name);
		// In collection mode the screen shows a back control and hides the identify button;
		// otherwise the right control links to UserIdentifyActivity.
		if (mIsCollection) {
			mTvBack.setVisibility(View.VISIBLE);
			mIvIdentify.setVisibility(View.INVISIBLE);
		} else {
			mTvBack.setVisibility(View.INVISIBLE);
			mTvRight.setVisibility(View.VISIBLE);
			mTvRight.setText(R.string.my_identity);
			mTvRight.setTextColor(getResources().getColor(R.color.white));
		}
	}

	@Override
	protected void initContent() {
		// mLoading is created in initData, so this needs initData to have run before initContent.
		mLoading.show();
		mRefreshLayout.setOnRefreshListener(this);
		mRefreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
		mRefreshLayout.setColorSchemeResources(android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_green_light,
				android.R.color.holo_red_light);
		mOrderListAdapter = new OrderListAdapter(mContext);
		mRecyclerView.addOnScrollListener(new VerticalScrollListener());
		mRecyclerView.setAdapter(mOrderListAdapter);
		setOnClickListener(mIvIdentify, mTvRight, mTvBack);
		// A one-span grid acts as a vertical list; it must stay a GridLayoutManager because
		// VerticalScrollListener casts to that type.
		GridLayoutManager layoutManager = new GridLayoutManager(mContext, 1);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		mRecyclerView.setLayoutManager(layoutManager);
	}

	@Override
	protected void attachData() {
		// The first page replaces the whole list and ends the refresh spinner; a later page is
		// appended only while mIsNeedLoadData is set. For example, after a pull-down mPageIndex is
		// 1 and the list is replaced, while after a stop at the bottom it is 2 and the orders are
		// added.
		if (mPageIndex == 1 && mOrderList != null) {
			mOrderListAdapter.setOrderList(mOrderList);
			mIsNeedLoadData = false;
			mRefreshLayout.setRefreshing(false);
		} else if (mIsNeedLoadData && mOrderList != null) {
			mOrderListAdapter.addData(mOrderList);
			mIsNeedLoadData = false;
		}
	}

	@Override
	protected void initFooter() {

	}

	@Override
	protected void refreshData() {

	}

	@Override
	protected int setLayoutViewId() {
		return R.layout.activity_main;
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		if (direction == SwipyRefreshLayoutDirection.TOP) {
			// A pull from the top restarts at the first page, so attachData replaces the list
			// rather than appending to it.
			mPageIndex = 1;
			initData();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_identify:
				showIdentifyWindow(view);
				UmengUtils.onEvent(mContext, EventEnum.IDENTIFY_BUTTON_CLICK);
				break;
			case R.id.tv_back:
				finish();
				break;
			case R.id.tv_right:
				jump(mContext, UserIdentifyActivity.class);
				break;
			default:
				break;
		}
	}

	private void showIdentifyWindow(View view) {
		if (mIdentifyWindow == null) {
			mIdentifyWindow = new IdentifyWindow(this);
			mIdentifyWindow.init();
		}
		mIdentifyWindow.showIdentifyWindow(view, 100);
	}

	@Override
	protected void onDestroy() {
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

	private class AppUpdateListener implements Callback.CommonCallback<String>
			, StringToBeanTask.ConvertListener<AppUpdateResponse> {

		@Override
		public void onSuccess(String result) {
			// A null body is skipped, so no conversion runs and no update is checked.
			if (result != null) {
				new StringToBeanTask<>(AppUpdateResponse.class, this).execute(result);
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {

		}

		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onFinished() {

		}

		@Override
		public void onConvertSuccess(AppUpdateResponse resultBean) {
			if (!resultBean.isError()) {
				AppUpdateResponse.DataBean appBean = resultBean.getData();
				int versionCode = Integer.parseInt(appBean.getAp_version_code());
				int myVersionCode = AppUtils.getVersionCode(mContext);
			}
		}

		@Override
		public void onConvertFailed() {

		}
	}

	private class OrderListListener implements Callback.CommonCallback<String>
			, StringToBeanTask.ConvertListener<OrderListResponse> {

		@Override
		public void onSuccess(String result) {
			if (result != null) {
				new StringToBeanTask<>(OrderListResponse.class, this).execute(result);
			}
		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// The loading dialog and refresh spinner are ended on every failure, including those
			// passed on from the conversion callbacks.
			mLoading.dismiss();
			mRefreshLayout.setRefreshing(false);
			// A later page that failed is asked for again at the next stop at the bottom.
			if (mIsNeedLoadData && mPageIndex > 1) {
				// For example, a failed page 3 sets mPageIndex back to 2 and clears the flag, so
				// the next stop at the bottom raises it to 3 again.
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
		public void onConvertSuccess(OrderListResponse resultBean) {
			// Error responses, like unparsable ones, end the wait as a failed request does.
			if (!resultBean.isError()) {
				mLoading.dismiss();
				// The received orders replace mOrderList; attachData then uses mPageIndex and
				// mIsNeedLoadData to choose between replacing and appending.
				mOrderList = resultBean.getData();
				attachData();
			} else {
				onError(null, false);
			}
		}

		@Override
		public void onConvertFailed() {
			// A reply that cannot be converted is treated as a failed request, with the same
			// cleanup and page rollback.
			onError(null, false);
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
			// The cast assumes the GridLayoutManager set in initContent.
			GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
			// Loads the next page once scrolling stops with the last item fully visible. For
			// example, with 10 items, position 9 being fully visible moves mPageIndex from 1 to 2,
			// and the request sends page 1.
			// While a page is on its way (mIsNeedLoadData), another stop asks for nothing more.
			if (newState == RecyclerView.SCROLL_STATE_IDLE && !mIsNeedLoadData &&
					layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.getItemCount() - 1) {
				// The flag is set before the request so that further idle events at the bottom
				// wait for this page.
				mIsNeedLoadData = true;
				mPageIndex++;
				initData();
			}
		}
	}

}
