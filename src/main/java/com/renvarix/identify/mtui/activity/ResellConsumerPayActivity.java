/*
 * Shows the consumer deposit for a resale order, lets the user pick one of two payment channels,
 * asks the server for payment data and hands that data to Amengnn.createPayment. Amounts arrive as
 * whole-number strings in the starting intent. initContent derives paymentPrice, the amount still
 * owed, which doConsumerPay posts together with the channel. CustomPaymentListener parses the
 * server reply through StringToBeanTask. onActivityResult receives the payment outcome and opens
 * ResellDetailActivity on success, or an alert with the error details otherwise.
 */
package com.renvarix.identify.mtui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.CustomPay;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.pay.Amengnn;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DialogUtils;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ResellConsumerPayActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    @ViewInject(R.id.ll_alipay)
    private LinearLayout mLlAlipay;
    @ViewInject(R.id.rb_select_alipay)
    private RadioButton mSelectAlipay;
    @ViewInject(R.id.tv_resell_desc)
    private TextView mTvConsumerDesc;
    @ViewInject(R.id.tv_consumer_price)
    private TextView mTvConsumerPrice;
    @ViewInject(R.id.ll_weixin_pay)
    private LinearLayout mLlWeixinPay;
    @ViewInject(R.id.rb_select_weixin)
    private RadioButton mSelectWeixin;
    @ViewInject(R.id.btn_publish)
    private Button mBtnPublish;

    private LoadingDialog mProgressDialog;

    private static final String CHANNEL_WECHAT = "wxpay";

    private static final String CHANNEL_ALIPAY = "alipay";
    /**
     * Carried into ResellDetailActivity after a successful payment.
     */
    private String orderId;
    private String mConsumerDesc;
    private String mConsumerPrice;//商品总金额
    private String mPaymentPrice;//已支付金额
    /**
     * Set only in initContent. It is the amount sent in the payment request.
     */
    private String paymentPrice;//要支付的金额

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_consumer_pay;
    }

    @Override
    protected void getIntentData() {
        orderId = getIntent().getStringExtra("order_id");
        mConsumerDesc = getIntent().getStringExtra("order_resell_desc");
        mConsumerPrice = getIntent().getStringExtra("order_resell_consumer_price");
        mPaymentPrice = getIntent().getStringExtra("order_resell_payment_price");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void attachData() {
    }

    @Override
    protected void initTitle() {
        mTvTitle.setText("消保金说明");
        // Each listener sets both buttons when its own button becomes checked, so checking one
        // unchecks the other. WeChat is then checked as the default.
        checkedPayMethod(mSelectAlipay, true, false);
        checkedPayMethod(mSelectWeixin, false, true);
        mSelectWeixin.setChecked(true);
    }

    @Override
    protected void initContent() {
        mTvConsumerDesc.setText(mConsumerDesc);
        // Amounts must parse as int. For example, a total of 500 with 200 already paid gives
        // paymentPrice 300 and the label "¥ 300.00 已缴纳: 200.00 元". When the paid amount is null or
        // 0, the full total is both shown and charged.
        if (mPaymentPrice != null && Integer.parseInt(mPaymentPrice) != 0) {
            paymentPrice = (Integer.parseInt(mConsumerPrice) - Integer.parseInt(mPaymentPrice)) + "";
            mTvConsumerPrice.setText("¥ " + paymentPrice + ".00　　已缴纳: " + mPaymentPrice + ".00 元");
        } else {
            mTvConsumerPrice.setText("¥ " + mConsumerPrice + ".00");
            paymentPrice = mConsumerPrice;
        }
        setOnClickListener(mTvBack, mLlAlipay, mLlWeixinPay, mBtnPublish);
    }

    @Override
    protected void initFooter() {
    }

    @Override
    protected void refreshData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_alipay:
                // Tapping anywhere on the row checks its radio button, and that button's listener
                // clears the other one.
                mSelectAlipay.setChecked(true);
                break;
            case R.id.ll_weixin_pay:
                mSelectWeixin.setChecked(true);
                break;
            case R.id.btn_publish:
                doConsumerPay();
                break;
        }
    }

    private void doConsumerPay() {
        mProgressDialog = DialogUtils.showLoadingDialog(mContext, getString(R.string.turn_pay_loading));
        // The WeChat check runs second, so it decides the channel if both buttons are checked. The
        // channel stays empty only when neither is checked.
        String channel = "";
        if (mSelectAlipay.isChecked()) {
            channel = CHANNEL_ALIPAY;
        }
        if (mSelectWeixin.isChecked()) {
            channel = CHANNEL_WECHAT;
        }
        // NetConstant.getConsumerPayParams builds the POST from the channel and paymentPrice. The
        // reply goes to CustomPaymentListener.
        x.http().request(HttpMethod.POST, NetConstant.getConsumerPayParams(mContext, channel, paymentPrice), new CustomPaymentListener());
    }

    // 选择支付方式，单选框设置
    private void checkedPayMethod(RadioButton rb, final boolean Alipay, final boolean WeChat) {
        // Alipay and WeChat are the checked states to apply to each button once rb becomes
        // checked.
        rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSelectAlipay.setChecked(Alipay);
                    mSelectWeixin.setChecked(WeChat);
                }
            }
        });
    }

    private class CustomPaymentListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<CustomPay> {
        @Override
        public void onSuccess(String result) {
            // A non-null reply is turned into a CustomPay by a StringToBeanTask. The task reports
            // back to this listener through onConvertSuccess or onConvertFailed.
            if (result != null) {
                StringToBeanTask<CustomPay> customPayStringToBeanTask = new StringToBeanTask<>(CustomPay.class, this);
                customPayStringToBeanTask.execute(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Any request error shows the time_out message.
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onConvertSuccess(CustomPay result) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            // Only a reply whose isError is false reaches Amengnn.createPayment. Otherwise the
            // server's message is shown.
            if (!result.isError()) {
                Amengnn.createPayment(ResellConsumerPayActivity.this, result.getData());
            } else {
                DialogUtils.showLongPromptToast(mContext, result.getMessage());
            }
        }

        @Override
        public void onConvertFailed() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            DialogUtils.showLongPromptToast(mContext, R.string.reply_unreadable);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with Amengnn.REQUEST_CODE_PAYMENT and RESULT_OK are handled. Any other
        // result is ignored.
        if (requestCode == Amengnn.REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                String result = data.getExtras().getString("pay_result");
                // A pay_result of "success" opens the detail page for the same order and closes
                // this screen. Any other value is shown with its error and extra messages.
                if ("success".equals(result)) {// 支付成功后
                    DialogUtils.showLongPromptToast(mContext, R.string.pay_success);
                    Intent intent = new Intent(mContext, ResellDetailActivity.class);
                    intent.putExtra("order_id", orderId);
                    jump(intent);
                    finish();
                } else {
                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
                    showMsg(result, errorMsg, extraMsg);
                }
            }
        }
    }

    /**
     * Joins the title with each non-empty message on its own line. For example, title "fail", msg1
     * "x" and an empty msg2 give "fail\nx". The alert has a single OK button with no listener.
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }
}
