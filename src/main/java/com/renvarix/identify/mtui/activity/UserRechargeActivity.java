/*
 * Pays a recharge amount through WeChat Pay or Alipay. Listeners from checkedPayMethod keep the
 * two radio buttons mutually exclusive, and doRecharge sends the chosen channel, the amount and
 * the recharge type to the server. CustomPaymentListener has the reply parsed into a CustomPay and
 * hands its data to Amengnn.createPayment. The outcome comes back in onActivityResult: success
 * closes the screen with a toast, and any other result opens an alert built by showMsg.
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

/**
 * 充值支付：USER_RECHARGE_TYPE 为 1 时充保证金，否则充余额；recharge_value 为金额（元）。
 * 选择微信或支付宝，向服务器取 charge 后交给 Amengnn 支付。
 */
public class UserRechargeActivity extends BaseActivity {
    /**
     * Channel names sent to the server. Only the Alipay button's checked state chooses between
     * them.
     */
    private static final String CHANNEL_WECHAT = "wxpay";
    private static final String CHANNEL_ALIPAY = "alipay";

    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_recharge_value)
    private TextView mTvRechargeValue;
    @ViewInject(R.id.ll_weixin_pay)
    private LinearLayout mLlWeixinPay;
    @ViewInject(R.id.rb_select_weixin)
    private RadioButton mSelectWeixin;
    @ViewInject(R.id.ll_alipay)
    private LinearLayout mLlAlipay;
    @ViewInject(R.id.rb_select_alipay)
    private RadioButton mSelectAlipay;
    @ViewInject(R.id.btn_recharge)
    private Button mBtnRecharge;

    private LoadingDialog mProgressDialog;

    /**
     * Defaults to 0 when the extra is missing, which gives the balance title. The same value is
     * sent with the request.
     */
    private int mRechargeType;
    /**
     * Whole-yuan amount string. UserRechargeSelectActivity builds it from an int, for example
     * "50".
     */
    private String mRechargeValue;

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_user_recharge;
    }

    @Override
    protected void getIntentData() {
        mRechargeType = getIntent().getIntExtra("USER_RECHARGE_TYPE", 0);
        mRechargeValue = getIntent().getStringExtra("recharge_value");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitle() {
        mTvTitle.setText(mRechargeType == 1 ? "保证金充值" : "余额充值");
        // 两个单选框互斥，默认微信
        checkedPayMethod(mSelectWeixin, true, false);
        checkedPayMethod(mSelectAlipay, false, true);
        // Checking WeChat fires its listener, which sets WeChat true and Alipay false, so the pair
        // starts in a consistent state.
        mSelectWeixin.setChecked(true);
    }

    @Override
    protected void initContent() {
        // Appends ".00" to the whole-yuan string, so "50" shows as "¥ 50.00".
        mTvRechargeValue.setText("¥ " + mRechargeValue + ".00");
        setOnClickListener(mTvBack, mLlWeixinPay, mLlAlipay, mBtnRecharge);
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
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_weixin_pay:
                // Tapping a row checks its button, and that button's listener unchecks the other
                // one.
                mSelectWeixin.setChecked(true);
                break;
            case R.id.ll_alipay:
                mSelectAlipay.setChecked(true);
                break;
            case R.id.btn_recharge:
                doRecharge();
                break;
        }
    }

    private void doRecharge() {
        mProgressDialog = DialogUtils.showLoadingDialog(mContext, getString(R.string.turn_pay_loading));
        // Anything other than a checked Alipay button falls back to WeChat.
        String channel = mSelectAlipay.isChecked() ? CHANNEL_ALIPAY : CHANNEL_WECHAT;
        x.http().request(HttpMethod.POST, NetConstant.getRechargeParams(mContext, channel, mRechargeValue, mRechargeType)
                , new CustomPaymentListener());
    }

    /**
     * Each button gets a listener carrying the full target pair (WeChat, Alipay). Only a change to
     * checked acts. For example, checking Alipay calls setChecked(false) on WeChat and
     * setChecked(true) on Alipay. These nested calls re-enter the listeners, but an uncheck is
     * ignored and re-checking an already checked button fires no change, so the chain stops.
     */
    private void checkedPayMethod(RadioButton rb, final boolean weChat, final boolean aliPay) {
        rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSelectWeixin.setChecked(weChat);
                    mSelectAlipay.setChecked(aliPay);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this payment request code with RESULT_OK is handled. Any other result code is
        // ignored here.
        if (requestCode == Amengnn.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            // Only the exact string "success" counts as paid. Any other pay_result value becomes
            // the first line of the alert.
            if ("success".equals(result)) {
                DialogUtils.showLongPromptToast(mContext, R.string.pay_success);
                finish();
            } else {
                String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
                showMsg(result, errorMsg, extraMsg);
            }
        }
    }

    /**
     * Builds the message from the title followed by each non-empty detail on its own line. For
     * example, title "X", msg1 "Y" and msg2 null give "X\nY". The dialog's own title is always
     * "提示".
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

    // 获取充值 charge
    private class CustomPaymentListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<CustomPay> {
        @Override
        public void onSuccess(String result) {
            new StringToBeanTask<>(CustomPay.class, this).execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onConvertSuccess(CustomPay result) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            // Only a non-error reply carries the charge given to Amengnn, which reports back
            // through onActivityResult.
            if (!result.isError()) {
                Amengnn.createPayment(UserRechargeActivity.this, result.getData());
            } else {
                DialogUtils.showLongPromptToast(mContext, result.getMessage());
            }
        }

        @Override
        public void onConvertFailed() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }
}
