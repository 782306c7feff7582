/*
 * Shows one order's detail, fetched by the order_id extra. The user can flip the order's show flag
 * and take the next action for its identify status. initData posts the detail request;
 * StringToBeanTask parses the response string, and if it is not flagged as an error it is stored
 * in mData and drawn by showContent. Changing the toggle asks for confirmation and then posts the
 * new show flag. Cancelling, a network error or an error-flagged reply sets the toggle back. The
 * action button reads the status in mData to pick the next screen.
 */
package com.renvarix.identify.mtui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.BooleanResponse;
import com.renvarix.identify.domain.UserOrderDetailResponse;
import com.renvarix.identify.mtui.adapter.UserImageAdapter;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DataTypeUtils;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.StringUtils;
import com.zcw.togglebutton.ToggleButton;

import java.util.HashMap;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class OrderStatusDetailActivity extends BaseActivity implements ToggleButton
        .OnToggleChanged {

    @ViewInject(R.id.tv_back)
    private TextView mTvBack;

    @ViewInject(R.id.order_show_checkbox)
    private ToggleButton mTbIsShowOrder;

    @ViewInject(R.id.tv_identifyed)
    private TextView mTvIdentifyed;

    @ViewInject(R.id.tv_order_id)
    private TextView mTvOrderId;

    @ViewInject(R.id.tv_order_type)
    private TextView mTvOrderType;

    @ViewInject(R.id.tv_identify_type)
    private TextView mTvIdentifyType;

    @ViewInject(R.id.tv_order_request)
    private TextView mTvOrderRequest;

    @ViewInject(R.id.tv_order_price)
    private TextView mTvOrderPrice;

    @ViewInject(R.id.tv_order_create_time)
    private TextView mTvOrderCreateTime;

    @ViewInject(R.id.tv_pay_create_time)
    private TextView mTvPayCreateTime;

    @ViewInject(R.id.tv_identify_create_time)
    private TextView mTvIdentifyTime;

    @ViewInject(R.id.tv_order_pay)
    private TextView mTvOrderPay;

    @ViewInject(R.id.rl_pay_time)
    private RelativeLayout mRlPayTime;

    @ViewInject(R.id.rl_identify_time)
    private RelativeLayout mRlIdentifyTime;

    @ViewInject(R.id.rv_images)
    private RecyclerView mRvImages;

    @ViewInject(R.id.tv_order_delete)
    private TextView mTvOrderDelete;

    /**
     * Read from the order_id extra. It is used for the detail request and for every show-flag
     * update.
     */
    private String mOrderId;
    /**
     * Set when a show-flag update starts. Every OrderShowListener outcome except cancellation
     * dismisses it.
     */
    private LoadingDialog mProgressDialog;

    /**
     * Page name sent to the analytics agent in onResume and onPause.
     */
    private String mPageName = OrderStatusDetailActivity.class.getSimpleName();

    /**
     * Null until the detail response converts without an error flag.
     */
    private UserOrderDetailResponse.DataBean mData;

    @Override
    protected void initTitle() {

    }

    @Override
    protected void getIntentData() {
        mOrderId = getIntent().getStringExtra("order_id");
    }

    @Override
    protected void initContent() {
        setOnClickListener(mTvBack, mTvOrderPay);
        mTbIsShowOrder.setOnToggleChanged(this);
        // The order images are laid out in three columns.
        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 3);
        layoutManager.setOrientation(GridLayoutManager.VERTICAL);
        mRvImages.setLayoutManager(layoutManager);
    }

    @Override
    protected void attachData() {

    }

    @Override
    protected void initData() {
        x.http().request(HttpMethod.POST, NetConstant.getUserOrderDetailParams(mContext, mOrderId),
                new UserOrderDetailListener());
    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void initFooter() {

    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_order_status_detail;
    }

    /**
     * The toggle already shows the new state when this runs, which is why cancelling sets it back.
     * show is the value sent: 1 for on, 0 for off. Example: turning it on gives show=1, and
     * cancelling then calls setToggleOff.
     */
    @Override
    public void onToggle(boolean on) {
        final int show;
        String message;
        if (on) {
            show = 1;
            message = "小主~确定晒单么？";
        } else {
            show = 0;
            message = "小主~确定放弃晒单么？";
        }
        DialogUtils.showConfirmDialogCannotCancel(mContext, "提示", message, (dialog, which) -> {
            // Any button other than positive counts as a cancel.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The loading dialog is kept in a field so the listener can dismiss it when the
                // reply arrives.
                mProgressDialog = DialogUtils.showLoadingDialog(mContext, "加载中...");
                x.http().request(HttpMethod.POST, NetConstant.getUpdateShowOrderParams(mContext,
                        mOrderId, show), new OrderShowListener());
            } else {
                if (show == 0) {
                    mTbIsShowOrder.setToggleOn();
                } else {
                    mTbIsShowOrder.setToggleOff();
                }
            }
        });
    }

    /**
     * The status is a string "0" to "3". For 1 and 3 both the pay-time and identify-time rows are
     * shown; for 0 only the pay-time row; other values leave both rows as the layout set them. The
     * action label and the delete button follow the same value. The toggle is on only when
     * or_is_show equals 1.
     */
    private void showContent(UserOrderDetailResponse.DataBean data) {
        if (data.getOr_is_show() == 1) {
            mTbIsShowOrder.setToggleOn();
        } else {
            mTbIsShowOrder.setToggleOff();
        }
        mTvOrderId.setText("ID: " + data.getOr_id());
        mTvIdentifyed.setText(DataTypeUtils.getIdentifyStatusString(data.getIdentifyed()));
        mTvOrderType.setText(DataTypeUtils.getOrderTypeString(data.getOrdertype()));
        mTvIdentifyType.setText(data.getIdentifytype());
        mTvOrderRequest.setText(data.getUser_comment());
        mTvOrderPrice.setText("¥ " + data.getPrice());
        mTvOrderCreateTime.setText(StringUtils.stampToDateM(data.getO_create_time()));
        // Putting the literal first means a null status simply fails these checks.
        if ("1".equals(data.getIdentifyed()) || "3".equals(data.getIdentifyed())) {
            mRlPayTime.setVisibility(View.VISIBLE);
            mTvPayCreateTime.setText(StringUtils.stampToDateM(data.getPay_time()));
            mRlIdentifyTime.setVisibility(View.VISIBLE);
            mTvIdentifyTime.setText(StringUtils.stampToDateM(data.getIdentifyed_time()));
        } else if ("0".equals(data.getIdentifyed())) {
            mRlPayTime.setVisibility(View.VISIBLE);
            mTvPayCreateTime.setText(StringUtils.stampToDateM(data.getPay_time()));
        }
        // Integer.parseInt throws NumberFormatException on a null or non-numeric status, so such
        // data stops rendering here, before the images are bound.
        if (2 == Integer.parseInt(data.getIdentifyed())) {
            mTvOrderDelete.setVisibility(View.VISIBLE);
            mTvOrderPay.setText("支付");
        } else if (Integer.parseInt(data.getIdentifyed()) == 0) {
            mTvOrderPay.setText("催鉴定");
        } else if (1 == Integer.parseInt(data.getIdentifyed())) {
            mTvOrderPay.setText("查看晒单");
        } else if (3 == Integer.parseInt(data.getIdentifyed())) {
            mTvOrderDelete.setVisibility(View.VISIBLE);
            mTvOrderPay.setText("查看退款");
        }
        // Each call builds a new adapter, which replaces any earlier one.
        UserImageAdapter adapter = new UserImageAdapter();
        adapter.setUserImageList(data.getImages());
        mRvImages.setAdapter(adapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_order_pay:
                showOrderNext();
                break;
        }
    }

    /**
     * Only status "1" (view shown order) and "2" (pay) do anything; "0" and "3" are no-ops. mData
     * is null until the detail loads, so a tap before then does nothing.
     */
    public void showOrderNext() {
        HashMap<String, String> parames = new HashMap<>();
        if (mData == null) return;
        switch (mData.getIdentifyed()) {
            case "0":
                break;
            case "1":
                Intent orderDetail = new Intent(mContext, OrderDetailActivity.class);
                orderDetail.putExtra("order_id", mData.getOr_id());
                jump(orderDetail);
                break;
            case "2":
                Intent payment = new Intent(mContext, UserPayActivity.class);
                // The pay screen gets the order id under goods_id, together with the identify type
                // and the price.
                payment.putExtra("goods_id", mData.getOr_id());
                payment.putExtra("identify_method", mData.getIdentifytype());
                payment.putExtra("identify_method_prices", mData.getPrice());
                jump(payment);
                break;
            case "3":
                break;
        }
    }


    /**
     * Parses the detail response from the string callback. A network error shows a timeout toast;
     * a null body, cancellation or parse failure leave the content empty and show no message.
     */
    private class UserOrderDetailListener implements CommonCallback<String>,
            StringToBeanTask.ConvertListener<UserOrderDetailResponse> {

        @Override
        public void onSuccess(String data) {
            if (data != null) {
                StringToBeanTask<UserOrderDetailResponse> task = new StringToBeanTask<>
                        (UserOrderDetailResponse.class, this);
                task.execute(data);
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
        }

        @Override
        public void onCancelled(CancelledException e) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onConvertSuccess(UserOrderDetailResponse data) {
            // mData is set before drawing, so the action button works as soon as content appears.
            // An error-flagged reply shows the server's message instead.
            if (!data.isError()) {
                mData = data.getData();
                showContent(data.getData());
            } else {
                DialogUtils.showLongPromptToast(mContext, data.getMessage());
            }
        }

        @Override
        public void onConvertFailed() {

        }
    }

    /**
     * Handles the reply to a show-flag update. A parse failure dismisses the dialog but leaves the
     * toggle as the user set it.
     */
    private class OrderShowListener implements CommonCallback<String>, StringToBeanTask
            .ConvertListener<BooleanResponse> {

        @Override
        public void onSuccess(String data) {
            StringToBeanTask<BooleanResponse> task = new StringToBeanTask<>(BooleanResponse
                    .class, this);
            task.execute(data);
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
            // The server is unchanged, so the toggle goes back to its former state.
            if (mTbIsShowOrder.isToggleOn()) {
                mTbIsShowOrder.setToggleOff();
            } else {
                mTbIsShowOrder.setToggleOn();
            }
        }

        @Override
        public void onCancelled(CancelledException e) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onConvertSuccess(BooleanResponse data) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            // The server message is shown as returned; the toggle is rolled back when the update
            // reports failure.
            DialogUtils.showLongPromptToast(mContext, data.getMessage());
            if (data.isError()) {
                if (mTbIsShowOrder.isToggleOn()) {
                    mTbIsShowOrder.setToggleOff();
                } else {
                    mTbIsShowOrder.setToggleOn();
                }
            }
        }

        @Override
        public void onConvertFailed() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Page start and resume here pair with page end and pause in onPause for the analytics
        // agent.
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
