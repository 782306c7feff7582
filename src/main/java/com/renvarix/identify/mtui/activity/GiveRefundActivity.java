/*
 * Shows the refund request for one order and lets the user approve it. Order details arrive as
 * intent extras in getIntentData and fill the image, name, price and reason views in initContent.
 * Approving asks for confirmation, then shows a loading dialog and POSTs the transaction id and
 * pay price. GiveRefundListener parses the reply into a StringDataResponse and either finishes
 * with the returned data as a toast or shows the error message.
 */
package com.renvarix.identify.mtui.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.StringDataResponse;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DialogUtils;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class GiveRefundActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.tv_back)
    private TextView mTvBack;

    @ViewInject(R.id.sdv_head_img)
    private SimpleDraweeView mSdvHeadImg;

    @ViewInject(R.id.tv_good_name)
    private TextView mTvGoodName;

    @ViewInject(R.id.tv_refund_price)
    private TextView mTvRefundPrice;

    @ViewInject(R.id.tv_refund_reason)
    private TextView mTvRefundReason;

    @ViewInject(R.id.btn_give_refund)
    private Button mBtnGiveRefund;

    /**
     * Transaction id and pay price are both sent with the approval; the other extras are only
     * displayed.
     */
    private String mTransId;
    private String mOrderHeadPic;
    private String mOrderResellName;
    private String mTransPayPrice;
    private String mTransRefundReason;

    private LoadingDialog mProgressDialog;

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_give_refund;
    }

    @Override
    protected void getIntentData() {
        mTransId = getIntent().getStringExtra("TRANSACTION_ID");
        mOrderHeadPic = getIntent().getStringExtra("ORDER_PIC_HEAD_URL");
        mOrderResellName = getIntent().getStringExtra("ORDER_RESELL_NAME");
        mTransPayPrice = getIntent().getStringExtra("TRANSACTION_PAY_PRICE");
        mTransRefundReason = getIntent().getStringExtra("TRANSACTION_REFUND_REASON");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitle() {
        setOnClickListener(mTvBack, mBtnGiveRefund);

        mTvTitle.setText("同意退款");
    }

    @Override
    protected void initContent() {
        mSdvHeadImg.setImageURI(mOrderHeadPic);
        mTvGoodName.setText(mOrderResellName);
        // The price extra gets a fixed ".00" suffix, so "25" appears as "¥ 25.00".
        mTvRefundPrice.setText("¥ " + mTransPayPrice+".00");
        mTvRefundReason.setText(mTransRefundReason);
    }

    @Override
    protected void attachData() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void initFooter() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_give_refund:
                // The loading dialog and the request are both created inside the listener passed
                // to the confirm dialog.
                DialogUtils.showConfirmDialog(mContext, "提示", "确定同意退款？退款后不可追回。", (dialog, which) -> {

                    // Reuses a dialog that is already showing.
                    if (mProgressDialog == null) {
                        mProgressDialog = DialogUtils.showLoadingDialog(mContext, "同意退款...");
                    }

                    x.http().request(HttpMethod.POST, NetConstant.getGiveRefundParams(mContext, mTransId, mTransPayPrice),
                            new GiveRefundListener());
                });
                break;
        }
    }

    /**
     * Each callback that can end the request dismisses the dialog behind a null check and clears
     * the field. Whichever runs first dismisses it, and later ones find null and skip.
     */
    private class GiveRefundListener implements Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<StringDataResponse> {

        @Override
        public void onSuccess(String result) {
            // Parsing runs in StringToBeanTask, and results arrive at onConvertSuccess or
            // onConvertFailed.
            new StringToBeanTask<>(StringDataResponse.class, this).execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
            Log.i("tag",""+ex.toString());
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        @Override
        public void onFinished() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        @Override
        public void onConvertSuccess(StringDataResponse data) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // On success the screen closes and the server's data string is shown; on an error its
            // message is shown and the screen stays open.
            if (!data.isError()) {
                finish();
                DialogUtils.showLongPromptToast(mContext, data.getData());
            } else {
                DialogUtils.showLongPromptToast(mContext, data.getMessage());
            }
        }

        @Override
        public void onConvertFailed() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // A reply arrived but could not be parsed into a StringDataResponse.
            DialogUtils.showLongPromptToast(mContext, R.string.reply_unreadable);
        }
    }
}
