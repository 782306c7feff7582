/*
 * Shows the user's identification orders in a paged list. Each page is requested by POST through
 * xUtils and the reply string is handed to StringToBeanTask, which calls back onConvertSuccess or
 * onConvertFailed; converted orders collect in mData, which the adapter reads. Each row's texts
 * and buttons depend on the order's identifyed status ("0" to "4") and its re_is_publish flag.
 * Buttons open detail, pay or resell activities, or send delete, list/delist or resell-cancel
 * requests. Those three action listeners share mProgressDialog, dismiss it when their reply
 * arrives, and reload page 1 after a converted reply.
 */
package com.renvarix.identify.mtui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.BooleanResponse;
import com.renvarix.identify.domain.StringDataResponse;
import com.renvarix.identify.domain.UserOrderResponse;
import com.renvarix.identify.mtui.activity.OrderDetailActivity;
import com.renvarix.identify.mtui.activity.OrderStatusDetailActivity;
import com.renvarix.identify.mtui.activity.ResellDetailActivity;
import com.renvarix.identify.mtui.activity.ResellEditActivity;
import com.renvarix.identify.mtui.activity.UserPayActivity;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DataTypeUtils;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.UmengUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 用户订单Fragment
 */
public class UserIdentifyFragment extends BasePagerLoadListViewFragment {
    /**
     * The two re_is_publish values checked for status-4 rows: "1" gives the delist button, "0" the
     * list button plus the resell-cancel button.
     */
    private static final String IS_PUBLIC_ONE = "1";
    private static final String IS_PUBLIC_ZERO = "0";
    /**
     * Bundle key under which the factory stores the type and configNetRequestParams reads it back.
     */
    private static final String IDENTIFY_TYPE = "IDENTIFY_TYPE";

    /**
     * Orders from every page loaded so far. It is created on the first converted reply and is null
     * until then, which the adapter treats as zero rows.
     */
    private List<UserOrderResponse.DataBean> mData;
    private UserIdentifyAdapter mAdapter;
    private int mType;
    /**
     * Same name passed to UmengUtils on resume and on pause, so each page start has a matching
     * page end.
     */
    private String mPageName = UserIdentifyFragment.class.getSimpleName();
    /**
     * Loading dialog shared by the delete, list/delist and resell-cancel actions; each action
     * overwrites it, and each listener dismisses whatever it holds when its reply comes.
     */
    LoadingDialog mProgressDialog;

    /**
     * The type goes into the arguments bundle, where configNetRequestParams reads it when request
     * parameters are built.
     */
    public static
    UserIdentifyFragment createUserIdentifyFragment(int type, Dialog dialog) {
        UserIdentifyFragment fragment = new UserIdentifyFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(IDENTIFY_TYPE, type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected BaseAdapter getAdapter() {
        // Created once and reused, so every call returns the same adapter reading the same mData.
        if (null == mAdapter) {
            mAdapter = new UserIdentifyAdapter();
        }
        return mAdapter;
    }

    @Override
    protected RequestParams configNetRequestParams() {
        // Reads the type given to the factory, 0 if the key is absent, and sends it as a string,
        // e.g. type 2 becomes "2".
        mType = getArguments().getInt(IDENTIFY_TYPE, 0);
        return NetConstant.getUserIdentifyParams(mContext, String.valueOf(mType));
    }

    @Override
    protected String configUrl() {
        // Returns null; startNetPagerDataRequest below passes only mParams and never reads a URL.
        return null;
    }

    @Override
    protected void startNetPagerDataRequest(int pageIndex) {
        // A reload of the first page hides a previous failed-load view so it doesn't stay on
        // screen while the new request runs.
        if (pageIndex == 1) {
            mLoadFailedUI.setVisibility(View.GONE);
        }
        // A new listener per request carries pageIndex, so each reply is applied to the page it
        // asked for even if several requests are in flight.
        x.http().request(HttpMethod.POST, mParams, new UserIdentifyListener(pageIndex));
    }

    /**
     * 用户订单页面请求回调
     */
    private class UserIdentifyListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<UserOrderResponse> {

        /**
         * Page this request asked for; it decides whether the reply replaces or extends mData and
         * whether the first-page loading and failed views are switched.
         */
        private int pageIndex;

        public UserIdentifyListener(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public void onSuccess(String result) {
            // A null result is dropped: the spinner and loading views stay as they were and no
            // conversion runs.
            if (null != result) {
                StringToBeanTask<UserOrderResponse> task = new StringToBeanTask<>(UserOrderResponse.class, this);
                task.execute(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // The spinner is stopped and a failed first page shows the failed-load view; the
            // loaded data and the page index stay as they were. Error and unparsable replies come
            // here too.
            mSwipyRefreshLayout.setRefreshing(false);
            if (pageIndex == 1) {
                mLoadingUI.setVisibility(View.GONE);
                mLoadFailedUI.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }

        /**
         * An error response shows its message and then ends like a failed request.
         */
        @Override
        public void onConvertSuccess(UserOrderResponse response) {
            if (response.isError()) {
                DialogUtils.showLongPromptToast(mContext, new String[]{response.getMessage()});
                onError(null, false);
                return;
            }
            mSwipyRefreshLayout.setRefreshing(false);
            if (pageIndex == 1) {
                mLoadingUI.setVisibility(View.GONE);
                // A first page with null or empty data shows the no-data view and returns before
                // mCurrentPage or mData change, so rows from an earlier load stay in mData.
                if (null == response || response.isError() || null == response.getData() || 0 == response.getData().size()) {
                    handleNoDataUI();
                    return;
                }
                mLoadFailedUI.setVisibility(View.GONE);
                mListView.setVisibility(View.VISIBLE);
            }
            // For pages after 1 the data may be null, e.g. past the last page.
            List<UserOrderResponse.DataBean> data = response.getData();
            // The page index is recorded only after a converted, non-error reply; failed pages
            // never advance it.
            mCurrentPage = pageIndex;

            if (null == mData) {
                mData = new LinkedList<>();
            }
            // Page 1 replaces the list: reloading page 1 after three pages of 10 orders leaves 10
            // rows, not 40.
            if (mCurrentPage == 1) {
                mData.clear();
            }
            // A later page with null or empty data keeps the existing rows but still records the
            // page and refreshes the UI.
            if (null != data && data.size() > 0) {
                mData.addAll(data);
            }
            updateContentUI();
        }

        @Override
        public void onConvertFailed() {
            // An unparsable reply is handled exactly like a failed request.
            onError(null, false);
        }
    }

    /**
     * Adapter over mData; its private constructor limits creation to this fragment, which does it
     * in getAdapter.
     */
    class UserIdentifyAdapter extends BaseAdapter {
        private UserIdentifyAdapter() {
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the list can be bound before any reply.
            return null != mData ? mData.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return null != mData ? mData.get(position) : null ;
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so ids are not stable across reloads or page appends.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and their views cached in a ViewHolder tag; recycled rows
            // reuse both.
            if (null == convertView) {
                convertView = View.inflate(getActivity(), R.layout.item_my_identify, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Captured as final for the click listeners built below; every bind replaces the
            // recycled view's listeners with ones for this order.
            final UserOrderResponse.DataBean order = mData.get(position);
            holder.orderId.setText("ID: " + order.getOr_id());
            holder.identifyed.setText(DataTypeUtils.getIdentifyStatusString(order.getIdentifyed()));
            holder.sdvOrderHead.setImageURI(order.getPic_head_url());
            holder.orderRequest.setText(order.getUser_comment());
            String orderTypeString = DataTypeUtils.getOrderTypeString(order.getOrdertype());
            holder.orderType.setText(orderTypeString);
            holder.identifyType.setText(order.getIdentifytype());
            // Free flag 1 or 2 shows the free-identification label in place of the price, e.g.
            // flag 2 hides a price of 50.
            if (order.getOr_free_flag() == 1 || order.getOr_free_flag() == 2) {
                holder.price.setText("免费鉴定");
            } else {
                holder.price.setText("¥ " + order.getPrice());
            }
            // A recycled row first gets back the layout's bubble and button background.
            holder.resellPrompt.setVisibility(View.INVISIBLE);
            holder.delete.setBackgroundResource(R.drawable.idf_bg_button_light);
            // Branches on the status parsed as an int; a value outside 0 to 4 matches no branch,
            // so a recycled row keeps the previous order's button texts and visibility.
            if (2 == Integer.parseInt(order.getIdentifyed())) {
                // Status 2: delete and pay buttons.
                holder.delete.setVisibility(View.VISIBLE);
                holder.resellCancel.setVisibility(View.GONE);
                holder.delete.setText("删除");
                holder.orderPay.setText("支付");
            } else if (Integer.parseInt(order.getIdentifyed()) == 0) {
                holder.resellCancel.setVisibility(View.GONE);
                holder.delete.setVisibility(View.GONE);
                holder.orderPay.setText("催鉴定");
            } else if (1 == Integer.parseInt(order.getIdentifyed())) {
                holder.resellCancel.setVisibility(View.GONE);
                holder.orderPay.setText("查看晒单");
                if ("11".equals(order.getRe_is_publish())) {
                    holder.delete.setVisibility(View.VISIBLE);
                    // A plain colour replaces the button drawable; the reset above restores the
                    // drawable when the row is recycled for another order.
                    holder.delete.setBackgroundColor(getResources().getColor(R.color.gray1));
                    holder.delete.setText("转卖成功");
                    holder.resellPrompt.setVisibility(View.INVISIBLE);
                } else if ("10".equals(order.getRe_is_publish())) {
                    holder.delete.setVisibility(View.VISIBLE);
                    holder.delete.setBackgroundColor(getResources().getColor(R.color.gray1));
                    holder.delete.setText("转卖取消");
                    holder.resellPrompt.setVisibility(View.INVISIBLE);
                } else {
                    if ("真品".equals(order.getIdentify_result())) {
                        holder.resellPrompt.setVisibility(View.VISIBLE);
                    } else {
                        holder.resellPrompt.setVisibility(View.INVISIBLE);
                    }
                    holder.delete.setVisibility(View.VISIBLE);
                    holder.delete.setBackgroundResource(R.drawable.bg_button_submit);
                    holder.delete.setText("一键转卖");
                }
            } else if (3 == Integer.parseInt(order.getIdentifyed())) {
                holder.resellCancel.setVisibility(View.GONE);
                holder.delete.setVisibility(View.GONE);
                holder.orderPay.setText("查看晒单");
            } else if (4 == Integer.parseInt(order.getIdentifyed())) {
                holder.delete.setVisibility(View.VISIBLE);
                holder.orderPay.setText("编辑");
                if (null != order.getRe_is_publish()) {
                    if (IS_PUBLIC_ONE.equals(order.getRe_is_publish())) {
                        holder.delete.setText("下架");
                        holder.resellCancel.setVisibility(View.GONE);
                    } else if (IS_PUBLIC_ZERO.equals(order.getRe_is_publish())) {
                        holder.resellCancel.setVisibility(View.VISIBLE);
                        holder.resellCancel.setText("取消转卖");
                        holder.delete.setText("上架");
                    }
                }
            }
            // Tapping the row opens ResellDetailActivity for status 4 and
            // OrderStatusDetailActivity for every other status, both with the order id.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    if (4 == Integer.parseInt(order.getIdentifyed())) {
                        intent = new Intent(mContext, ResellDetailActivity.class);
                        intent.putExtra("order_id", order.getOr_id());
                    } else {
                        intent = new Intent(mContext, OrderStatusDetailActivity.class);
                        intent.putExtra("order_id", order.getOr_id());
                    }
                    jump(intent);
                }
            });
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Matches the raw status string; statuses "0" and "3" have no case, and the
                    // binding above hides this button for them.
                    switch (order.getIdentifyed()) {
                        case "2":
                            DialogUtils.showConfirmDialog(mContext, "提示", "确定删除吗？删除后不可恢复！",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // The loading dialog and delete request start only
                                            // after the user confirms; OrderDeleteListener reloads
                                            // page 1 on a converted reply.
                                            mProgressDialog = DialogUtils.showLoadingDialog(mContext, "正在删除...");
                                            x.http().request(HttpMethod.POST, NetConstant.getDeleteOrderParams(mContext, order.getOr_id()), new OrderDeleteListener());
                                        }
                                    });
                            break;
                        case "1":
                            if ("11".equals(order.getRe_is_publish())) {
                                DialogUtils.showLongPromptToast(mContext, "已转卖");
                            } else if ("10".equals(order.getRe_is_publish())) {
                                DialogUtils.showLongPromptToast(mContext, "已取消");
                            } else {
                                Intent intent = new Intent(mContext, ResellEditActivity.class);
                                intent.putExtra("order_id", order.getOr_id());
                                jump(intent);
                            }
                            break;
                        case "4":
                            // Flips the flag: "1" sends "0" (delist) and "0" sends "1" (list); any
                            // other value sends the empty string.
                            String isPublish = "";
                            if ("1".equals(order.getRe_is_publish())) {
                                isPublish = "0";
                            } else if ("0".equals(order.getRe_is_publish())) {
                                isPublish = "1";
                            }
                            mProgressDialog = DialogUtils.showLoadingDialog(mContext, "正在操作...");
                            x.http().request(HttpMethod.POST, NetConstant.getResellUpDownParams(mContext, order.getOr_id(), isPublish), new ResellUpDownListener());
                            break;
                    }
                }
            });
            holder.resellCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirms before cancelling, because the prompt states the item can't be
                    // resold afterwards.
                    DialogUtils.showConfirmDialog(mContext, "提示", "确定取消吗？取消后不可再次转卖该藏品", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mProgressDialog = DialogUtils.showLoadingDialog(mContext, "正在取消...");
                            x.http().request(HttpMethod.POST, NetConstant.getResellCancelParams(mContext, order.getOr_id()), new ResellCancelListener());
                        }
                    });
                }
            });

            holder.orderPay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HashMap<String, String> params = new HashMap<>();
                    Intent intent;
                    // Status "2" opens payment with id, method and price; "0" only shows a prompt;
                    // "1" and "3" open the order detail; "4" opens resell editing with
                    // EDIT_RESELL_PUBLISH set to 1.
                    switch (order.getIdentifyed()) {
                        case "2":
                            intent = new Intent(mContext, UserPayActivity.class);
                            intent.putExtra("goods_id", order.getOr_id());
                            intent.putExtra("identify_method", order.getIdentifytype());
                            intent.putExtra("identify_method_prices", order.getPrice());
                            jump(intent);
                            break;
                        case "0":
                            DialogUtils.showLongPromptToast(mContext, R.string.user_request_identify);
                            break;
                        case "1":
                        case "3":
                            intent = new Intent(mContext, OrderDetailActivity.class);
                            intent.putExtra("order_id", order.getOr_id());
                            jump(intent);
                            break;
                        case "4":
                            intent = new Intent(mContext, ResellEditActivity.class);
                            intent.putExtra("order_id", order.getOr_id());
                            intent.putExtra("EDIT_RESELL_PUBLISH", 1);
                            jump(intent);
                            break;
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Views of one row, looked up once when the row is inflated and reused while the row is
     * recycled.
     */
    class ViewHolder {
        private TextView orderPay;
        private TextView delete;
        private TextView resellPrompt;
        private TextView orderId;
        private TextView identifyed;
        private SimpleDraweeView sdvOrderHead;
        private TextView orderRequest;
        private TextView orderType;
        private TextView identifyType;
        private TextView price;
        private TextView resellCancel;

        ViewHolder(View view) {
            orderPay = (TextView) view.findViewById(R.id.tv_order_pay);
            delete = (TextView) view.findViewById(R.id.tv_order_delete);
            resellPrompt = (TextView) view.findViewById(R.id.tv_bubble_resell);
            orderId = (TextView) view.findViewById(R.id.tv_order_id);
            identifyed = (TextView) view.findViewById(R.id.tv_identifyed);
            sdvOrderHead = (SimpleDraweeView) view.findViewById(R.id.sdv_order_head);
            orderRequest = (TextView) view.findViewById(R.id.tv_order_request);
            orderType = (TextView) view.findViewById(R.id.tv_order_type);
            identifyType = (TextView) view.findViewById(R.id.tv_identify_type);
            price = (TextView) view.findViewById(R.id.tv_order_price);
            resellCancel = (TextView) view.findViewById(R.id.tv_resell_cancel);
        }
    }

    /**
     * 删除订单回调
     */
    private class OrderDeleteListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<BooleanResponse> {
        /**
         * Hands the raw reply to StringToBeanTask, which calls back one of the two convert methods
         * below.
         */
        @Override
        public void onSuccess(String result) {
            StringToBeanTask<BooleanResponse> task = new StringToBeanTask<>(BooleanResponse.class, this);
            task.execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            Log.i("tag", ex.toString());
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onConvertSuccess(BooleanResponse response) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            DialogUtils.showLongPromptToast(mContext, new String[]{response.getMessage()});
            startPageLoadRequest(1);
        }

        @Override
        public void onConvertFailed() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * 上下架接口回调
     */
    private class ResellUpDownListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<StringDataResponse> {
        @Override
        public void onSuccess(String result) {
            StringToBeanTask<StringDataResponse> task = new StringToBeanTask<>(StringDataResponse.class, this);
            task.execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            Log.i("tag", ex.toString());
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onConvertSuccess(StringDataResponse response) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            // Success shows the data string and an error shows the message; either way page 1 is
            // reloaded to show the new publish state.
            if (!response.isError()) {
                DialogUtils.showLongPromptToast(mContext, new String[]{response.getData()});
            } else {
                DialogUtils.showLongPromptToast(mContext, new String[]{response.getMessage()});
            }
            startPageLoadRequest(1);
        }

        @Override
        public void onConvertFailed() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * Same flow as ResellUpDownListener, for the resell-cancel request sent after the confirm
     * dialog.
     */
    class ResellCancelListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<StringDataResponse> {
        @Override
        public void onSuccess(String result) {
            StringToBeanTask<StringDataResponse> task = new StringToBeanTask<>(StringDataResponse.class, this);
            task.execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            Log.i("tag", ex.toString());
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onConvertSuccess(StringDataResponse response) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (!response.isError()) {
                DialogUtils.showLongPromptToast(mContext, new String[]{response.getData()});
            } else {
                DialogUtils.showLongPromptToast(mContext, new String[]{response.getMessage()});
            }
            startPageLoadRequest(1);
        }

        @Override
        public void onConvertFailed() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }

    @Override
    protected void loadData() {
        // Resets to the first page before requesting, so a reload starts from page 1 and replaces
        // mData.
        mCurrentPage = 1;
        startPageLoadRequest(mCurrentPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        UmengUtils.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // mIsNeedLoadData is cleared before the page end is reported.
        mIsNeedLoadData = false;
        UmengUtils.onPageEnd(mPageName);
    }
}
