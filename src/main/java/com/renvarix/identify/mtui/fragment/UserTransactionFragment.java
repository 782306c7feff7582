/*
 * Shows a paged, refreshable list of transactions for one status, taken from the int in the
 * fragment arguments, and merges two server lists, resell orders and product orders, into one
 * adapter. configNetRequestParams reads the status into mType and builds the request, and
 * startNetPagerDataRequest posts it with a UserTransactionListener that remembers which page it
 * asked for. That listener converts the JSON through StringToBeanTask, replaces the two stored
 * lists on page 1 or appends to them on later pages, and then refreshes the base UI. The adapter
 * shows resell rows before product rows and picks each row's status text and action buttons from
 * mType and from whether the stored user id equals the row's user id. The cancel and receive
 * actions post their own requests and share mProgressDialog with OrderDeleteListener and
 * ReceiveListener.
 */
package com.renvarix.identify.mtui.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.BooleanResponse;
import com.renvarix.identify.domain.StringDataResponse;
import com.renvarix.identify.domain.Transaction;
import com.renvarix.identify.mtui.activity.DeliveryActivity;
import com.renvarix.identify.mtui.activity.GiveRefundActivity;
import com.renvarix.identify.mtui.activity.SubmitProductActivity;
import com.renvarix.identify.mtui.activity.SubmitResellActivity;
import com.renvarix.identify.mtui.activity.TransactionDetailActivity;
import com.renvarix.identify.mtui.activity.UserTransactionActivity;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.mtui.dialog.LookPostageDialog;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DataTypeUtils;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.StringUtils;
import com.renvarix.identify.utils.UmengUtils;
import com.renvarix.identify.utils.UserInfoUtils;

import java.net.URLDecoder;
import java.util.LinkedList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Relies on the base class for mParams, mCurrentPage, the loading, failure and list views, and
 * startPageLoadRequest; this class supplies the adapter, the request parameters and the handling
 * of each response.
 */
public class UserTransactionFragment extends BasePagerLoadListViewFragment {
    /**
     * Key for the status int, used both in the fragment arguments and as the extra passed to
     * TransactionDetailActivity, so the detail screen receives the same status this list was built
     * for.
     */
    private static final String TRANSACTION_TYPE = "TRANSACTION_TYPE";
    private static final String IS_PUBLIC_ZERO = "0";
    private static final String IS_PUBLIC_ONE = "1";
    /**
     * Loading dialog opened by the cancel and receive handlers and closed by the callbacks of
     * whichever request is running; one field serves both kinds of request.
     */
    private LoadingDialog mProgressDialog;
    private UserTransactionAdapter mAdapter;
    /**
     * Resell rows from the server's order result list; null until the first successful response,
     * then kept, cleared on page 1 and appended to on later pages.
     */
    private List<Transaction.DataBean.OrderResultBean> mResellTransactionList;
    /**
     * Product rows from the server's product result list, kept the same way as the resell list and
     * shown after it.
     */
    private List<Transaction.DataBean.ProductResultBean> mProductTransactionList;
    /**
     * Status read from the arguments in configNetRequestParams; getView branches on 0 to 3 and the
     * detail intent forwards it.
     */
    private int mType;
    /**
     * Page name passed to UmengUtils when the fragment resumes and pauses.
     */
    private String mPageName = UserTransactionFragment.class.getSimpleName();

    /**
     * Row kinds returned by getItemViewType: 0 for resell rows and 1 for product rows; both kinds
     * inflate the same layout and holder.
     */
    private static class Types {
        private static final int resellTransaction = 0;
        private static final int productTransaction = 1;
    }

    /**
     * Builds the fragment with the status stored in its arguments under TRANSACTION_TYPE, where
     * configNetRequestParams reads it back later.
     */
    public static UserTransactionFragment createUserTransactionFragment(int type, Dialog progressDialog) {
        UserTransactionFragment userTransactionFragment = new UserTransactionFragment();
        Bundle args = new Bundle();
        args.putInt(TRANSACTION_TYPE, type);
        userTransactionFragment.setArguments(args);
        return userTransactionFragment;
    }


    @Override
    protected BaseAdapter getAdapter() {
        // Created on first use, so every later call returns the one adapter that reads the two
        // list fields.
        if (mAdapter == null) {
            mAdapter = new UserTransactionAdapter();
        }
        return mAdapter;
    }

    @Override
    protected String configUrl() {
        return null;
    }

    @Override
    protected RequestParams configNetRequestParams() {
        // Falls back to 0 when the key is absent; the value is also kept in mType because getView
        // picks status texts and buttons from it.
        mType = getArguments().getInt(TRANSACTION_TYPE, 0);
        // The status is sent as text, so type 2 becomes "2" in the request built by NetConstant.
        return NetConstant.getUserTransactionParams(mContext, String.valueOf(mType));
    }

    @Override
    protected void startNetPagerDataRequest(int requestPage) {
        // Only a first-page request hides an earlier failure screen; a later page leaves the
        // visible list as it is.
        if (requestPage == 1) {
            mLoadFailedUI.setVisibility(View.GONE);
        }
        // Each request gets its own listener holding requestPage, so the response handler knows
        // whether to replace the rows or append to them and whether the first-page screens apply.
        x.http().request(HttpMethod.POST, mParams, new UserTransactionListener(requestPage));
    }

    @Override
    protected void loadData() {
        // Resets to page 1 before requesting, so the response clears both lists instead of
        // appending to them.
        mCurrentPage = 1;
        startPageLoadRequest(mCurrentPage);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Opens the page session that onPause closes with the same name.
        UmengUtils.onPageStart(mPageName);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clears the base class's load flag on pause, then closes the page session opened in
        // onResume.
        mIsNeedLoadData = false;
        UmengUtils.onPageEnd(mPageName);
    }

    /**
     * Caches the views of one item_my_transaction row so a recycled row is rebound without
     * repeating findViewById; getView stores it as the row's tag.
     */
    class ViewHolder {
        private ImageView userType;
        private TextView sellName;
        private TextView tranStatus;
        private SimpleDraweeView sdvOrderHead;
        private TextView tranName;
        private TextView orderType;
        private TextView transType;
        private TextView orderPrice;
        private TextView cancelReason;
        private TextView orderCount;
        private TextView totalPrice;
        private TextView postagePrice;
        private TextView orderCancel;
        private TextView lookPostage;
        private TextView receiveConfirm;
        private TextView deliverConfirm;
        private TextView giveRefund;
        private TextView orderPay;
        private LinearLayout orderOperate;

        ViewHolder(View view) {
            userType = (ImageView) view.findViewById(R.id.iv_user_type);
            sellName = (TextView) view.findViewById(R.id.tv_sell_name);
            tranStatus = (TextView) view.findViewById(R.id.tv_status_desc);
            sdvOrderHead = (SimpleDraweeView) view.findViewById(R.id.sdv_order_head);
            tranName = (TextView) view.findViewById(R.id.tv_transaction_name);
            orderPrice = (TextView) view.findViewById(R.id.tv_order_price);
            orderType = (TextView) view.findViewById(R.id.tv_order_type);
            transType = (TextView) view.findViewById(R.id.tv_transaction_type);
            cancelReason = (TextView) view.findViewById(R.id.tv_cancel_reason);
            orderCount = (TextView) view.findViewById(R.id.tv_order_count);
            totalPrice = (TextView) view.findViewById(R.id.tv_total_price);
            postagePrice = (TextView) view.findViewById(R.id.tv_order_postage);
            orderCancel = (TextView) view.findViewById(R.id.tv_order_delete);
            lookPostage = (TextView) view.findViewById(R.id.tv_look_postage);
            receiveConfirm = (TextView) view.findViewById(R.id.tv_receive_confirm);
            deliverConfirm = (TextView) view.findViewById(R.id.tv_deliver_confirm);
            giveRefund = (TextView) view.findViewById(R.id.tv_give_refund);
            orderPay = (TextView) view.findViewById(R.id.tv_order_pay);
            orderOperate = (LinearLayout) view.findViewById(R.id.ll_order_operate);
        }
    }

    /**
     * Presents the two lists as one sequence; every position lookup checks which lists are
     * non-null, because either may still be null before the first response.
     */
    private class UserTransactionAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Sums the sizes of whichever lists exist, e.g. 3 resell rows and 2 product rows give
            // 5; with neither list yet the count is 0.
            if (mResellTransactionList != null) {
                if (mProductTransactionList != null) {
                    return mProductTransactionList.size() + mResellTransactionList.size();
                } else {
                    return mResellTransactionList.size();
                }
            } else {
                if (mProductTransactionList != null) {
                    return mProductTransactionList.size();
                } else {
                    return 0;
                }
            }
        }

        // Resell orders come first, product transactions follow them
        @Override
        public Object getItem(int position) {
            // Positions below the resell size index resell rows and the rest are shifted down,
            // e.g. with 3 resell rows position 4 returns product index 1; null when neither list
            // exists.
            if (mResellTransactionList != null) {
                if (mProductTransactionList != null) {
                    if (position < mResellTransactionList.size()) {
                        return mResellTransactionList.get(position);
                    } else {
                        return mProductTransactionList.get(position - mResellTransactionList.size());
                    }
                } else {
                    return mResellTransactionList.get(position);
                }
            } else {
                if (mProductTransactionList != null) {
                    return mProductTransactionList.get(position);
                } else {
                    return null;
                }
            }
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id, so an id follows the place in the merged list, not
            // the transaction.
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Uses the same split as getItem; -1 only when both lists are null, and in that case
            // getView binds nothing.
            if (mResellTransactionList != null) {
                if (mProductTransactionList != null) {
                    if (position < mResellTransactionList.size()) {
                        return Types.resellTransaction;
                    } else {
                        return Types.productTransaction;
                    }
                } else {
                    return Types.resellTransaction;
                }
            } else {
                if (mProductTransactionList != null) {
                    return Types.productTransaction;
                } else {
                    return -1;
                }
            }
        }

        /**
         * Binds a row in two halves, resell or product, each setting icon, name, prices, status
         * text, button visibility and click handlers from its own bean.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // A new row is inflated and tagged only when no recycled view is offered; otherwise
            // the cached holder is reused and keeps whatever the previous bind set until it is
            // overwritten.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_my_transaction, null);
                viewHolder = new ViewHolder(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            if (getItemViewType(position) == Types.resellTransaction) {
                // Resell rows come first, so the position indexes the resell list directly without
                // any offset.
                final Transaction.DataBean.OrderResultBean resellTransaction = mResellTransactionList.get(position);
                // Picks the store icon from the user type: "1" shows the person icon, "2" the
                // company icon, and empty or any other value the no-store icon.
                if (TextUtils.isEmpty(resellTransaction.getUser().getU_user_type())) {
                    viewHolder.userType.setImageDrawable(mContext.getDrawable(R.drawable.icon_store_no));
                } else if ("1".equals(resellTransaction.getUser().getU_user_type())) {
                    viewHolder.userType.setImageDrawable(mContext.getDrawable(R.drawable.icon_store_person));
                } else if ("2".equals(resellTransaction.getUser().getU_user_type())) {
                    viewHolder.userType.setImageDrawable(mContext.getDrawable(R.drawable.icon_store_company));
                } else {
                    viewHolder.userType.setImageDrawable(mContext.getDrawable(R.drawable.icon_store_no));
                }
                String userName = null;
                // Names arrive percent-encoded; if decoding throws, including on a null name, the
                // stack trace is printed and the name view is given null.
                try {
                    userName = URLDecoder.decode(resellTransaction.getUser().getU_name(), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewHolder.sellName.setText(userName);
                viewHolder.sdvOrderHead.setImageURI(resellTransaction.getPic_head_url());
                viewHolder.tranName.setText(resellTransaction.getRe_name());
                viewHolder.orderType.setText(DataTypeUtils.getOrderTypeString(resellTransaction.getOrdertype()));
                viewHolder.transType.setText(resellTransaction.getTransaction().getTrans_type());
                // Prices are printed with ".00" appended as text, e.g. a price of 25 becomes
                // ¥25.00; the item count, total and postage lines use the same concatenation.
                viewHolder.orderPrice.setText("¥" + resellTransaction.getRe_price() + ".00");
                viewHolder.orderCount.setText("共" + resellTransaction.getTransaction().getTr_counts() + "件商品");
                viewHolder.totalPrice.setText("合计: ¥" + resellTransaction.getTransaction().getPay_price() + ".00");
                viewHolder.postagePrice.setText("(含运费 ¥" + resellTransaction.getRe_postage_price() + ".00)");
                // Status 0, shown as waiting for the buyer to pay: a row whose user id equals the
                // stored user id gets no buttons, and any other row gets cancel and pay.
                if (mType == 0) {
                    if (UserInfoUtils.getUserId(mContext).equals(resellTransaction.getUser().getU_id())) {
                        viewHolder.orderOperate.setVisibility(View.GONE);
                    } else {
                        viewHolder.orderOperate.setVisibility(View.VISIBLE);
                        viewHolder.orderCancel.setVisibility(View.VISIBLE);
                        viewHolder.lookPostage.setVisibility(View.GONE);
                        viewHolder.orderPay.setVisibility(View.VISIBLE);
                        viewHolder.receiveConfirm.setVisibility(View.GONE);
                        viewHolder.deliverConfirm.setVisibility(View.GONE);
                        viewHolder.giveRefund.setVisibility(View.GONE);
                    }
                    // In this status the cancel-reason view holds the text
                    // StringUtils.stampToTime30min derives from the transaction's creation time.
                    viewHolder.cancelReason.setText(StringUtils.stampToTime30min(resellTransaction.getTransaction().getCreate_time()));
                    viewHolder.tranStatus.setText("等待买家付款");
                } else if (1 == mType) {
                    viewHolder.tranStatus.setText("买家已付款");
                    if (UserInfoUtils.getUserId(mContext).equals(resellTransaction.getUser().getU_id())) {
                        viewHolder.orderOperate.setVisibility(View.VISIBLE);
                        if ("1".equals(resellTransaction.getTransaction().getTrans_apply_refund())) {
                            viewHolder.giveRefund.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.giveRefund.setVisibility(View.GONE);
                        }
                        viewHolder.deliverConfirm.setVisibility(View.VISIBLE);
                        viewHolder.orderCancel.setVisibility(View.GONE);
                        viewHolder.lookPostage.setVisibility(View.GONE);
                        viewHolder.orderPay.setVisibility(View.GONE);
                        viewHolder.receiveConfirm.setVisibility(View.GONE);
                    } else {
                        viewHolder.orderOperate.setVisibility(View.GONE);
                    }
                } else if (2 == mType) {
                    if (UserInfoUtils.getUserId(mContext).equals(resellTransaction.getUser().getU_id())) {
                        if ("1".equals(resellTransaction.getTransaction().getTrans_apply_refund())) {
                            viewHolder.orderOperate.setVisibility(View.VISIBLE);
                            viewHolder.giveRefund.setVisibility(View.VISIBLE);
                            viewHolder.orderCancel.setVisibility(View.GONE);
                            viewHolder.lookPostage.setVisibility(View.GONE);
                            viewHolder.orderPay.setVisibility(View.GONE);
                            viewHolder.receiveConfirm.setVisibility(View.GONE);
                            viewHolder.deliverConfirm.setVisibility(View.GONE);
                        } else {
                            viewHolder.orderOperate.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.orderOperate.setVisibility(View.VISIBLE);
                        viewHolder.orderCancel.setVisibility(View.GONE);
                        viewHolder.lookPostage.setVisibility(View.VISIBLE);
                        viewHolder.orderPay.setVisibility(View.GONE);
                        viewHolder.receiveConfirm.setVisibility(View.VISIBLE);
                        viewHolder.deliverConfirm.setVisibility(View.GONE);
                        viewHolder.giveRefund.setVisibility(View.GONE);
                    }
                    viewHolder.tranStatus.setText("卖家已发货");
                } else if (3 == mType) {
                    // Status 3 counts as success only when the delivery cancel reason is empty and
                    // trans_is_refund is not "1"; otherwise the row fails. A status outside 0 to 3
                    // matches no branch and leaves status text and buttons as the recycled view
                    // had them.
                    if (TextUtils.isEmpty(resellTransaction.getTransaction().getDelivery_cancel_res()) && !"1".equals(resellTransaction.getTransaction().getTrans_is_refund())) {
                        viewHolder.tranStatus.setText("交易成功");
                        viewHolder.orderOperate.setVisibility(View.GONE);
                    } else {
                        viewHolder.tranStatus.setText("交易失败");
                        // In a failed row the action bar is shown only to display a non-empty
                        // cancel reason, while every button in it stays hidden.
                        if (!TextUtils.isEmpty(resellTransaction.getTransaction().getDelivery_cancel_res())) {
                            viewHolder.orderOperate.setVisibility(View.VISIBLE);
                            viewHolder.cancelReason.setText("" + resellTransaction.getTransaction().getDelivery_cancel_res());
                        } else {
                            viewHolder.orderOperate.setVisibility(View.GONE);
                        }
                        viewHolder.orderCancel.setVisibility(View.GONE);
                        viewHolder.lookPostage.setVisibility(View.GONE);
                        viewHolder.orderPay.setVisibility(View.GONE);
                        viewHolder.receiveConfirm.setVisibility(View.GONE);
                        viewHolder.deliverConfirm.setVisibility(View.GONE);
                        viewHolder.giveRefund.setVisibility(View.GONE);
                    }
                }
                // Listeners are set again on every bind, so a recycled row's handlers capture this
                // row's bean and not the one it showed before.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Opens the detail screen with the status and the row's fields; counts,
                        // prices and postage are turned into strings first, while pay price and
                        // the other values go in as the bean returns them.
                        Intent intent = new Intent(mContext, TransactionDetailActivity.class);
                        intent.putExtra(TRANSACTION_TYPE, mType);
                        intent.putExtra("order_id", resellTransaction.getOr_id());
                        intent.putExtra("TRANSACTION_ID", resellTransaction.getTransaction().getTr_id());
                        intent.putExtra("TRANSACTION_COUNTS", resellTransaction.getTransaction().getTr_counts() + "");
                        intent.putExtra("ORDER_PIC_HEAD_URL", resellTransaction.getPic_head_url());
                        intent.putExtra("USER_TYPE", resellTransaction.getUser().getU_user_type());
                        intent.putExtra("user_name", resellTransaction.getUser().getU_name());
                        intent.putExtra("user_id", resellTransaction.getUser().getU_id());
                        intent.putExtra("ORDER_RESELL_NAME", resellTransaction.getRe_name());
                        intent.putExtra("ORDER_RESELL_PRICE", resellTransaction.getRe_price() + "");
                        intent.putExtra("ORDER_RESELL_POSTAGE_PRICE", resellTransaction.getRe_postage_price() + "");
                        intent.putExtra("TRANSACTION_PAY_PRICE", resellTransaction.getTransaction().getPay_price());
                        intent.putExtra("TRANSACTION_DELIVERY_CANCEL_REAS", resellTransaction.getTransaction().getDelivery_cancel_res());
                        intent.putExtra("TRANSACTION_IS_REFUND", resellTransaction.getTransaction().getTrans_is_refund());
                        intent.putExtra("TRANSACTION_DELIVERY_EXPRESS_COMPANY", resellTransaction.getTransaction().getExpress_company());
                        intent.putExtra("TRANSACTION_DELIVERY_EXPRESS_NUMBER", resellTransaction.getTransaction().getExpress_number());
                        jump(intent);
                    }
                });
                viewHolder.orderCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Cancelling needs a confirmation; only after it does the loading dialog
                        // open and the delete request post with the transaction id, handled by
                        // OrderDeleteListener.
                        DialogUtils.showConfirmDialog(mContext, "订单取消", "确定取消吗？取消后不可恢复", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mProgressDialog = DialogUtils.showLoadingDialog(mContext, "正在取消...");
                                x.http().request(HttpMethod.POST, NetConstant.getDeleteTransactionParams(mContext, resellTransaction.getTransaction().getTr_id()),
                                        new OrderDeleteListener());
                            }
                        });
                    }
                });
                viewHolder.orderPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Payment goes to SubmitResellActivity with the order id and the display
                        // fields it shows; no transaction id is passed.
                        final Intent intentDetail = new Intent(mContext, SubmitResellActivity.class);
                        intentDetail.putExtra("order_id", resellTransaction.getOr_id());
                        intentDetail.putExtra("ORDER_PIC_HEAD_URL", resellTransaction.getPic_head_url());
                        intentDetail.putExtra("USER_TYPE", resellTransaction.getUser().getU_user_type());
                        intentDetail.putExtra("user_name", resellTransaction.getUser().getU_name());
                        intentDetail.putExtra("user_id", resellTransaction.getUser().getU_id());
                        intentDetail.putExtra("ORDER_RESELL_NAME", resellTransaction.getRe_name());
                        intentDetail.putExtra("ORDER_RESELL_PRICE", resellTransaction.getRe_price() + "");
                        intentDetail.putExtra("ORDER_RESELL_POSTAGE_PRICE", resellTransaction.getRe_postage_price() + "");
                        jump(intentDetail);
                    }
                });
                viewHolder.deliverConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Delivery gets the order id, the transaction id and the transaction's
                        // to_uid.
                        Intent intent = new Intent(mContext, DeliveryActivity.class);
                        intent.putExtra("order_id", resellTransaction.getOr_id());
                        intent.putExtra("TRANSACTION_ID", resellTransaction.getTransaction().getTr_id());
                        intent.putExtra("TRANSACTION_TO_USER_ID", resellTransaction.getTransaction().getTo_uid());
                        jump(intent);
                    }
                });
                // Shows the express company and number stored on the transaction in a dialog; no
                // request is made.
                viewHolder.lookPostage.setOnClickListener(v -> {
                    LookPostageDialog lookPostageDialog = new LookPostageDialog(mContext, R.style.CustomDialog);
                    lookPostageDialog.setPostageInfo(resellTransaction.getTransaction().getExpress_company(), resellTransaction.getTransaction().getExpress_number());
                    lookPostageDialog.show();
                });
                viewHolder.receiveConfirm.setOnClickListener(v -> {
                    // After the prompt is confirmed, posts the receive request with the order id
                    // as a string and -1 in the product-id slot; ReceiveListener handles the
                    // reply.
                    DialogUtils.showPromptConfirmDialog(mContext, "收货提示", getString(R.string.delivery_confirm_prompt), () -> {
                        mProgressDialog = DialogUtils.showLoadingDialog(mContext, "收货...");
                        x.http().request(HttpMethod.POST, NetConstant.getSubmitReceiveParams(mContext, resellTransaction.getOr_id() + "", -1,
                                resellTransaction.getUser().getU_id(), resellTransaction.getTransaction().getTr_id(), resellTransaction.getTransaction().getPay_price()),
                                new ReceiveListener());
                    });
                });
                viewHolder.giveRefund.setOnClickListener(v -> {
                    // The refund screen gets the transaction id, the display fields, the pay price
                    // and the stored apply reason.
                    Intent intent = new Intent(mContext, GiveRefundActivity.class);
                    intent.putExtra("TRANSACTION_ID", resellTransaction.getTransaction().getTr_id());
                    intent.putExtra("ORDER_PIC_HEAD_URL", resellTransaction.getPic_head_url());
                    intent.putExtra("ORDER_RESELL_NAME", resellTransaction.getRe_name());
                    intent.putExtra("TRANSACTION_PAY_PRICE", resellTransaction.getTransaction().getPay_price());
                    intent.putExtra("TRANSACTION_REFUND_REASON", resellTransaction.getTransaction().getTrans_apply_reason());
                    jump(intent);
                });
            } else if (getItemViewType(position) == Types.productTransaction) {
                Transaction.DataBean.ProductResultBean productTransaction;
                // Product rows follow the resell rows, so the resell size is subtracted when that
                // list exists, e.g. 3 resell rows make position 3 product index 0.
                if (mResellTransactionList != null) {
                    productTransaction = mProductTransactionList.get(position - mResellTransactionList.size());
                } else {
                    productTransaction = mProductTransactionList.get(position);
                }
                // Same icon rule as the resell branch, read from the product bean's PUser.
                if (TextUtils.isEmpty(productTransaction.getPUser().getU_user_type())) {
                    viewHolder.userType.setImageDrawable(mContext.getDrawable(R.drawable.icon_store_no));
                } else if ("1".equals(productTransaction.getPUser().getU_user_type())) {
                    viewHolder.userType.setImageDrawable(mContext.getDrawable(R.drawable.icon_store_person));
                } else if ("2".equals(productTransaction.getPUser().getU_user_type())) {
                    viewHolder.userType.setImageDrawable(mContext.getDrawable(R.drawable.icon_store_company));
                } else {
                    viewHolder.userType.setImageDrawable(mContext.getDrawable(R.drawable.icon_store_no));
                }
                String userName = null;
                try {
                    // Decoded the same way as resell names; a failure leaves the name null.
                    userName = URLDecoder.decode(productTransaction.getPUser().getU_name(), "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                viewHolder.sellName.setText(userName);
                viewHolder.sdvOrderHead.setImageURI(productTransaction.getPro_head_img());
                viewHolder.tranName.setText(productTransaction.getPro_name());
                // Unlike resell rows, the product type text is shown as returned, not through
                // DataTypeUtils.getOrderTypeString.
                viewHolder.orderType.setText(productTransaction.getPro_type());
                viewHolder.transType.setText(productTransaction.getPTransaction().getTrans_type());
                viewHolder.orderPrice.setText("¥" + productTransaction.getPro_price() + ".00");
                viewHolder.orderCount.setText("共" + productTransaction.getPTransaction().getTr_counts() + "件商品");
                viewHolder.totalPrice.setText("合计: ¥" + productTransaction.getPTransaction().getPay_price() + ".00");
                viewHolder.postagePrice.setText("(含运费 ¥" + productTransaction.getPro_postage_price() + ".00)");
                // Status texts and button visibility follow the resell branch case by case, but
                // read ownership from PUser and the refund and cancel fields from PTransaction.
                if (mType == 0) {
                    if (UserInfoUtils.getUserId(mContext).equals(productTransaction.getPUser().getU_id())) {
                        viewHolder.orderOperate.setVisibility(View.GONE);
                    } else {
                        viewHolder.orderOperate.setVisibility(View.VISIBLE);
                        viewHolder.orderCancel.setVisibility(View.VISIBLE);
                        viewHolder.lookPostage.setVisibility(View.GONE);
                        viewHolder.orderPay.setVisibility(View.VISIBLE);
                        viewHolder.receiveConfirm.setVisibility(View.GONE);
                        viewHolder.deliverConfirm.setVisibility(View.GONE);
                        viewHolder.giveRefund.setVisibility(View.GONE);
                    }
                    // Same creation-time text as for resell rows, taken from PTransaction.
                    viewHolder.cancelReason.setText(StringUtils.stampToTime30min(productTransaction.getPTransaction().getCreate_time()));
                    viewHolder.tranStatus.setText("等待买家付款");
                } else if (1 == mType) {
                    viewHolder.tranStatus.setText("买家已付款");
                    if (UserInfoUtils.getUserId(mContext).equals(productTransaction.getPUser().getU_id())) {
                        viewHolder.orderOperate.setVisibility(View.VISIBLE);
                        if ("1".equals(productTransaction.getPTransaction().getTrans_apply_refund())) {
                            viewHolder.giveRefund.setVisibility(View.VISIBLE);
                        } else {
                            viewHolder.giveRefund.setVisibility(View.GONE);
                        }
                        viewHolder.deliverConfirm.setVisibility(View.VISIBLE);
                        viewHolder.orderCancel.setVisibility(View.GONE);
                        viewHolder.lookPostage.setVisibility(View.GONE);
                        viewHolder.orderPay.setVisibility(View.GONE);
                        viewHolder.receiveConfirm.setVisibility(View.GONE);
                    } else {
                        viewHolder.orderOperate.setVisibility(View.GONE);
                    }
                } else if (2 == mType) {
                    if (UserInfoUtils.getUserId(mContext).equals(productTransaction.getPUser().getU_id())) {
                        if ("1".equals(productTransaction.getPTransaction().getTrans_apply_refund())) {
                            viewHolder.orderOperate.setVisibility(View.VISIBLE);
                            viewHolder.giveRefund.setVisibility(View.VISIBLE);
                            viewHolder.orderCancel.setVisibility(View.GONE);
                            viewHolder.lookPostage.setVisibility(View.GONE);
                            viewHolder.orderPay.setVisibility(View.GONE);
                            viewHolder.receiveConfirm.setVisibility(View.GONE);
                            viewHolder.deliverConfirm.setVisibility(View.GONE);
                        } else {
                            viewHolder.orderOperate.setVisibility(View.GONE);
                        }
                    } else {
                        viewHolder.orderOperate.setVisibility(View.VISIBLE);
                        viewHolder.orderCancel.setVisibility(View.GONE);
                        viewHolder.lookPostage.setVisibility(View.VISIBLE);
                        viewHolder.orderPay.setVisibility(View.GONE);
                        viewHolder.receiveConfirm.setVisibility(View.VISIBLE);
                        viewHolder.deliverConfirm.setVisibility(View.GONE);
                        viewHolder.giveRefund.setVisibility(View.GONE);
                    }
                    viewHolder.tranStatus.setText("卖家已发货");
                } else if (3 == mType) {
                    // Success needs an empty delivery cancel reason and trans_is_refund not "1",
                    // as for resell rows.
                    if (TextUtils.isEmpty(productTransaction.getPTransaction().getDelivery_cancel_res()) && !"1".equals(productTransaction.getPTransaction().getTrans_is_refund())) {
                        viewHolder.tranStatus.setText("交易成功");
                        viewHolder.orderOperate.setVisibility(View.GONE);
                    } else {
                        viewHolder.tranStatus.setText("交易失败");
                        if (!TextUtils.isEmpty(productTransaction.getPTransaction().getDelivery_cancel_res())) {
                            viewHolder.orderOperate.setVisibility(View.VISIBLE);
                            viewHolder.cancelReason.setText("" + productTransaction.getPTransaction().getDelivery_cancel_res());
                        } else {
                            viewHolder.orderOperate.setVisibility(View.GONE);
                        }
                        viewHolder.orderCancel.setVisibility(View.GONE);
                        viewHolder.lookPostage.setVisibility(View.GONE);
                        viewHolder.orderPay.setVisibility(View.GONE);
                        viewHolder.receiveConfirm.setVisibility(View.GONE);
                        viewHolder.deliverConfirm.setVisibility(View.GONE);
                        viewHolder.giveRefund.setVisibility(View.GONE);
                    }
                }
                // Detail intent keyed by product_id instead of order_id; the other keys match the
                // resell branch, including the ORDER_RESELL_* names.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, TransactionDetailActivity.class);
                        intent.putExtra(TRANSACTION_TYPE, mType);
                        intent.putExtra("product_id", productTransaction.getPro_id());
                        intent.putExtra("TRANSACTION_ID", productTransaction.getPTransaction().getTr_id());
                        intent.putExtra("TRANSACTION_COUNTS", productTransaction.getPTransaction().getTr_counts() + "");
                        intent.putExtra("ORDER_PIC_HEAD_URL", productTransaction.getPro_head_img());
                        intent.putExtra("USER_TYPE", productTransaction.getPUser().getU_user_type());
                        intent.putExtra("user_name", productTransaction.getPUser().getU_name());
                        intent.putExtra("user_id", productTransaction.getPUser().getU_id());
                        intent.putExtra("ORDER_RESELL_NAME", productTransaction.getPro_name());
                        intent.putExtra("ORDER_RESELL_PRICE", productTransaction.getPro_price() + "");
                        intent.putExtra("ORDER_RESELL_POSTAGE_PRICE", productTransaction.getPro_postage_price() + "");
                        intent.putExtra("TRANSACTION_PAY_PRICE", productTransaction.getPTransaction().getPay_price());
                        intent.putExtra("TRANSACTION_DELIVERY_CANCEL_REAS", productTransaction.getPTransaction().getDelivery_cancel_res());
                        intent.putExtra("TRANSACTION_IS_REFUND", productTransaction.getPTransaction().getTrans_is_refund());
                        intent.putExtra("TRANSACTION_DELIVERY_EXPRESS_COMPANY", productTransaction.getPTransaction().getExpress_company());
                        intent.putExtra("TRANSACTION_DELIVERY_EXPRESS_NUMBER", productTransaction.getPTransaction().getExpress_number());
                        jump(intent);
                    }
                });
                viewHolder.orderCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogUtils.showConfirmDialog(mContext, "订单取消", "确定取消吗？取消后不可恢复", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mProgressDialog = DialogUtils.showLoadingDialog(mContext, "正在取消...");
                                // Deletes by the product transaction's id and shares
                                // OrderDeleteListener with the resell branch.
                                x.http().request(HttpMethod.POST, NetConstant.getDeleteTransactionParams(mContext, productTransaction.getPTransaction().getTr_id()),
                                        new OrderDeleteListener());
                            }
                        });
                    }
                });
                viewHolder.orderPay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Product payment uses SubmitProductActivity and ORDER_SELL_* keys instead
                        // of the ORDER_RESELL_* keys of resell rows; the price is passed as
                        // returned and postage is always the string "0".
                        final Intent intentDetail = new Intent(mContext, SubmitProductActivity.class);
                        intentDetail.putExtra("product_id", productTransaction.getPro_id());
                        intentDetail.putExtra("ORDER_PIC_HEAD_URL", productTransaction.getPro_head_img());
                        intentDetail.putExtra("USER_TYPE", productTransaction.getPUser().getU_user_type());
                        intentDetail.putExtra("user_name", productTransaction.getPUser().getU_name());
                        intentDetail.putExtra("user_id", productTransaction.getPUser().getU_id());
                        intentDetail.putExtra("ORDER_SELL_NAME", productTransaction.getPro_name());
                        intentDetail.putExtra("ORDER_SELL_PRICE", productTransaction.getPro_price());
                        intentDetail.putExtra("ORDER_SELL_POSTAGE_PRICE", 0 + "");
                        jump(intentDetail);
                    }
                });
                viewHolder.deliverConfirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, DeliveryActivity.class);
                        // Same as the resell deliver action but keyed by product_id instead of
                        // order_id.
                        intent.putExtra("product_id", productTransaction.getPro_id());
                        intent.putExtra("TRANSACTION_ID", productTransaction.getPTransaction().getTr_id());
                        intent.putExtra("TRANSACTION_TO_USER_ID", productTransaction.getPTransaction().getTo_uid());
                        jump(intent);
                    }
                });
                viewHolder.lookPostage.setOnClickListener(v -> {
                    // Reads the express company and number from PTransaction.
                    LookPostageDialog lookPostageDialog = new LookPostageDialog(mContext, R.style.CustomDialog);
                    lookPostageDialog.setPostageInfo(productTransaction.getPTransaction().getExpress_company(), productTransaction.getPTransaction().getExpress_number());
                    lookPostageDialog.show();
                });
                viewHolder.receiveConfirm.setOnClickListener(v -> {
                    DialogUtils.showPromptConfirmDialog(mContext, "收货提示", getString(R.string.delivery_confirm_prompt), () -> {
                        mProgressDialog = DialogUtils.showLoadingDialog(mContext, "收货...");
                        // Passes null for the order id and the product id in the slot where the
                        // resell branch passed -1.
                        x.http().request(HttpMethod.POST, NetConstant.getSubmitReceiveParams(mContext, null,
                                productTransaction.getPro_id(), productTransaction.getPUser().getU_id(), productTransaction.getPTransaction().getTr_id(), productTransaction.getPTransaction().getPay_price()),
                                new ReceiveListener());
                    });
                });
                viewHolder.giveRefund.setOnClickListener(v -> {
                    // Refund extras reuse the resell key names, including ORDER_RESELL_NAME for
                    // the product name.
                    Intent intent = new Intent(mContext, GiveRefundActivity.class);
                    intent.putExtra("TRANSACTION_ID", productTransaction.getPTransaction().getTr_id());
                    intent.putExtra("ORDER_PIC_HEAD_URL", productTransaction.getPro_head_img());
                    intent.putExtra("ORDER_RESELL_NAME", productTransaction.getPro_name());
                    intent.putExtra("TRANSACTION_PAY_PRICE", productTransaction.getPTransaction().getPay_price());
                    intent.putExtra("TRANSACTION_REFUND_REASON", productTransaction.getPTransaction().getTrans_apply_reason());
                    jump(intent);
                });
            }
            // Returned even when the view type is -1, in which case the row stays as inflated or
            // as it was last bound.
            return convertView;
        }
    }

    /**
     * 确认收货，回调接口
     */
    private class ReceiveListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<StringDataResponse> {

        @Override
        public void onSuccess(String result) {
            // Parsing runs in StringToBeanTask, which reports back through onConvertSuccess or
            // onConvertFailed on this same object.
            new StringToBeanTask<StringDataResponse>(StringDataResponse.class, this).execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Every exit path dismisses the shared dialog and sets it to null, so a later callback
            // for the same request finds nothing to dismiss. The error is only logged, with no
            // message for the user.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            Log.i("tag", ex.toString());
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            // A cancelled request closes the dialog the same way as an error.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        @Override
        public void onFinished() {
            // Also closes the dialog when the HTTP call ends, which can come before the background
            // conversion reports back; the null checks keep the later dismiss calls harmless.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        @Override
        public void onConvertSuccess(StringDataResponse response) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // On success the user is sent to UserTransactionActivity opened at page index 3; a
            // server error is shown as a toast with its message instead.
            if (!response.isError()) {
                Intent intent = new Intent(mContext, UserTransactionActivity.class);
                intent.putExtra("transaction_page_index", 3);
                jump(intent);
            } else {
                DialogUtils.showLongPromptToast(mContext, response.getMessage());
            }
        }

        @Override
        public void onConvertFailed() {
            // A response that cannot be converted only closes the dialog, with no message shown.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

    /**
     * 删除订单，回调接口
     */
    private class OrderDeleteListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<BooleanResponse> {

        @Override
        public void onSuccess(String result) {
            // The reply is converted to a BooleanResponse in the background and handled in
            // onConvertSuccess.
            new StringToBeanTask<BooleanResponse>(BooleanResponse.class, this).execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Dismisses the dialog but keeps the reference, unlike ReceiveListener; the next
            // cancel or receive replaces it.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            Log.i("tag", ex.toString());
        }

        /**
         * No handling here; for delete requests the dialog is closed only by onError or the
         * conversion callbacks.
         */
        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onConvertSuccess(BooleanResponse response) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            // The server message is shown whether or not the delete succeeded, and page 1 is
            // requested again either way, which replaces both lists.
            DialogUtils.showLongPromptToast(mContext, response.getMessage());
            startPageLoadRequest(1);
        }

        @Override
        public void onConvertFailed() {
            // A failed conversion closes the dialog without a message and without reloading.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }

    /**
     * 获取交易信息回调接口
     */
    private class UserTransactionListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<Transaction> {
        /**
         * Page this listener's request asked for; decides replace or append and whether the
         * first-page loading and failure views change.
         */
        private int pageIndex;

        public UserTransactionListener(int pageIndex) {
            this.pageIndex = pageIndex;
        }

        @Override
        public void onSuccess(String result) {
            // A null body starts no conversion, so neither the lists nor the loading views change.
            if (result != null) {
                new StringToBeanTask<Transaction>(Transaction.class, this).execute(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Stops the refresh spinner for any failure; only a failed first page swaps the
            // loading view for the failure view, so a failed later page keeps the rows already
            // shown.
            mSwipyRefreshLayout.setRefreshing(false);
            if (pageIndex == 1) {
                mLoadingUI.setVisibility(View.GONE);
                mLoadFailedUI.setVisibility(View.VISIBLE); // 显示加载失败的UI
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onConvertSuccess(Transaction transaction) {
            // On a server-reported error, a toast is shown and the request counts as failed.
            if (transaction.isError()) {
                DialogUtils.showLongPromptToast(mContext, transaction.getMessage());
                onError(null, false);
            } else {
                mSwipyRefreshLayout.setRefreshing(false);
                // Both lists are read before the page check, so the data object and both lists are
                // expected to be present in a non-error response.
                List<Transaction.DataBean.OrderResultBean> resellTransactionList = transaction.getData().getOrderResult();
                List<Transaction.DataBean.ProductResultBean> productTransactionList = transaction.getData().getProductResult();
                if (pageIndex == 1) {
                    mLoadingUI.setVisibility(View.GONE);
                    // An empty first page shows the no-data UI and returns before the stored lists
                    // are touched, so mCurrentPage and the old rows are left as they were.
                    if (transaction == null || transaction.isError() || (resellTransactionList.size() == 0 && productTransactionList.size() == 0)) {
                        handleNoDataUI(); // 设置无内容时显示的UI
                        return;
                    } else {
                        mLoadFailedUI.setVisibility(View.GONE); // 隐藏加载失败的UI
                        mListView.setVisibility(View.VISIBLE); // 显示列表
                    }
                }
                // Only a page that got this far becomes the current page.
                mCurrentPage = pageIndex;
                if (mResellTransactionList == null) {
                    mResellTransactionList = new LinkedList<>();
                }
                if (mProductTransactionList == null) {
                    mProductTransactionList = new LinkedList<>();
                }
                // Page 1 replaces the rows and any later page appends, e.g. page 2 with 4 resell
                // rows after 10 stored ones leaves 14.
                if (mCurrentPage == 1) {
                    mResellTransactionList.clear(); // 如果是加载的第一页需要清除数据
                    mProductTransactionList.clear(); // 如果是加载的第一页需要清除数据
                }
                if (resellTransactionList.size() > 0) {
                    mResellTransactionList.addAll(resellTransactionList);
                }
                if (productTransactionList.size() > 0) {
                    mProductTransactionList.addAll(productTransactionList);
                }
                // Base-class refresh of the list; the adapter reads the two fields directly, so
                // the new rows show from here on.
                updateContentUI();
            }
        }

        /**
         * A failed conversion counts as a failed request.
         */
        @Override
        public void onConvertFailed() {
            // Passes a null throwable, which onError never reads.
            onError(null, false);
        }
    }
}
