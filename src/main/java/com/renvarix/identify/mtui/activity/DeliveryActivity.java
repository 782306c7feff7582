/*
 * Lets a seller either confirm shipment of an order with a courier company and tracking number, or
 * cancel it with a written reason, and submits the choice to the server. The order, product,
 * transaction and counterpart ids come from the launching intent and go unchanged into every
 * submission. A pair of radio buttons, kept exclusive by their listeners, picks the mode and shows
 * that mode's input fields. On a successful reply it opens UserTransactionActivity on a tab chosen
 * from the server's reply text and closes itself.
 */
package com.renvarix.identify.mtui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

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

public class DeliveryActivity extends BaseActivity {
    @ViewInject(R.id.rb_delivery_cancel)
    private RadioButton mRbDeliveryCancel;
    @ViewInject(R.id.rb_ll_delivery_confirm)
    private RadioButton mRbDeliveryConfirm;
    @ViewInject(R.id.et_express_company)
    private EditText mEtExpressCompany;
    @ViewInject(R.id.et_express_number)
    private EditText mEtExpressNumber;
    @ViewInject(R.id.ll_delivery_confirm)
    private LinearLayout mLlDeliveryConfirm;
    @ViewInject(R.id.ll_delivery_cancel)
    private LinearLayout mLlDeliveryCancel;
    @ViewInject(R.id.rl_express_company)
    private RelativeLayout mLlExpressCompany;
    @ViewInject(R.id.rl_express_number)
    private RelativeLayout mLlExpressNumber;
    @ViewInject(R.id.et_cancel_reason)
    private EditText mEtCancelReason;
    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    @ViewInject(R.id.btn_delivery)
    private Button mBtnDelivery;

    /**
     * Created lazily before a submission and nulled by whichever DeliveryListener callback
     * dismisses it first.
     */
    private LoadingDialog mProgressDialog;
    private String mOrderId;
    private int mProductId;
    private String mTransId;
    private String mToUid;

    @Override
    protected void getIntentData() {
        mOrderId = getIntent().getStringExtra("order_id");
        // Falls back to -1 when the intent has no product_id extra.
        mProductId = getIntent().getIntExtra("product_id", -1);
        mTransId = getIntent().getStringExtra("TRANSACTION_ID");
        mToUid = getIntent().getStringExtra("TRANSACTION_TO_USER_ID");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_delivery;
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initContent() {
        // Checked before the listeners are attached, so no listener runs for this default. The
        // starting visibility of the fields is whatever the layout declares.
        mRbDeliveryConfirm.setChecked(true);
        checkedDeliveryMethod(mRbDeliveryConfirm, true, false);
        checkedDeliveryMethod(mRbDeliveryCancel, false, true);

        setOnClickListener(mTvBack, mLlDeliveryConfirm, mLlDeliveryCancel, mBtnDelivery);
    }

    @Override
    protected void initFooter() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_delivery_confirm:
                mRbDeliveryConfirm.setChecked(true);
                break;
            case R.id.ll_delivery_cancel:
                mRbDeliveryCancel.setChecked(true);
                break;
            case R.id.btn_delivery:
                String company = mEtExpressCompany.getText().toString().trim();
                String number = mEtExpressNumber.getText().toString().trim();
                String reason = mEtCancelReason.getText().toString().trim();
                // Confirm mode requires both courier fields. The cancel reason is hidden in this
                // mode and is sent as typed, possibly empty.
                if (mRbDeliveryConfirm.isChecked()) {
                    if (TextUtils.isEmpty(company)) {
                        DialogUtils.showLongPromptToast(mContext, "请填写快递公司名称");
                        return;
                    }
                    if (TextUtils.isEmpty(number)) {
                        DialogUtils.showLongPromptToast(mContext, "请填写快递单号");
                        return;
                    }
                } else if (mRbDeliveryCancel.isChecked()) {
                    // Length is counted after trimming, so 19 characters padded with spaces are
                    // rejected, while 20 characters pass.
                    if (reason.length() < 20) {
                        DialogUtils.showLongPromptToast(mContext, "取消发货缘由不少于20个字");
                        return;
                    }

                    // A cancellation is submitted only after the user accepts this dialog; the
                    // return below stops the direct submission from also running. The company and
                    // number are still sent, holding whatever was left in the hidden fields.
                    DialogUtils.showPromptConfirmDialog(mContext, "取消发货提示", getString(R.string.delivery_cancel_prompt), () -> {
                        if (mProgressDialog == null) {
                            mProgressDialog = DialogUtils.showLoadingDialog(mContext, getString(R.string.committing));
                        }
                        // Only the cancel path adds this fixed seller-message label in front of
                        // the reason.
                        String pageReason = "卖家留言：" + reason;
                        x.http().request(HttpMethod.POST, NetConstant.getSubmitDeliveryParams(mContext, mOrderId, mProductId, mTransId, mToUid, company, number, pageReason), new DeliveryListener());
                    });
                    return;
                }
                // Reuses the dialog if one is already showing, so repeated taps don't stack
                // loading dialogs.
                if (mProgressDialog == null) {
                    mProgressDialog = DialogUtils.showLoadingDialog(mContext, getString(R.string.committing));
                }
                x.http().request(HttpMethod.POST, NetConstant.getSubmitDeliveryParams(mContext, mOrderId, mProductId, mTransId, mToUid, company, number, reason), new DeliveryListener());
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    /**
     * Adds a listener that, when radioButton becomes checked, forces both delivery radios to the
     * given flags and shows the courier rows for confirm or the reason field for cancel.
     * Unchecking the other button fires its listener with isChecked false, which does nothing.
     */
    private void checkedDeliveryMethod(RadioButton radioButton, final boolean confirm, final boolean cancel) {
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRbDeliveryConfirm.setChecked(confirm);
                    mRbDeliveryCancel.setChecked(cancel);
                    if (confirm) {
                        mLlExpressCompany.setVisibility(View.VISIBLE);
                        mLlExpressNumber.setVisibility(View.VISIBLE);
                        mEtCancelReason.setVisibility(View.GONE);
                    }
                    if (cancel) {
                        mLlExpressCompany.setVisibility(View.GONE);
                        mLlExpressNumber.setVisibility(View.GONE);
                        mEtCancelReason.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

    }

    @Override
    protected void attachData() {

    }

    @Override
    protected void refreshData() {

    }

    /**
     * Handles the submission reply: StringToBeanTask converts it into StringDataResponse, then
     * onConvertSuccess navigates or shows the server message. The dialog is dismissed and nulled
     * by whichever callback reaches it first.
     */
    private class DeliveryListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<StringDataResponse> {
        @Override
        public void onSuccess(String result) {
            new StringToBeanTask<>(StringDataResponse.class, this).execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            Log.i("tag", ex.toString());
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
        public void onConvertSuccess(StringDataResponse converted) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            if (!converted.isError()) {
                Intent intent = new Intent(mContext, UserTransactionActivity.class);
                // The reply text picks the tab: one fixed text gives index 3 and the other gives
                // 2. Any other text opens the activity without the index extra.
                if ("取消发货".equals(converted.getData())) {
                    intent.putExtra("transaction_page_index", 3);
                } else if ("确认发货".equals(converted.getData())){
                    intent.putExtra("transaction_page_index", 2);
                }
                jump(intent);
                // Closes this screen so going back from the transaction list doesn't return to a
                // form that was already submitted.
                finish();
            } else {
                DialogUtils.showLongPromptToast(mContext, converted.getMessage());
            }
        }

        @Override
        public void onConvertFailed() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

}
