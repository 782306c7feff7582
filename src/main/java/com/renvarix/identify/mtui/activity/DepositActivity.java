/*
 * Shows the user's consumer deposit balance, fetched by a POST request through xUtils, and routes
 * taps to recharge, withdrawal, a web page explaining the deposit, or back. refreshData opens a
 * loading dialog and sends the request. FindDepositListener hands the reply string to
 * StringToBeanTask, and onConvertSuccess stores the data bean in depositInfo and writes the amount
 * on screen. The withdrawal branch of onClick reads depositInfo, so it can judge fund, deposit
 * time and reselling count only after a reply has been converted. Every callback shares
 * mProgressDialog: the first one to run dismisses and nulls it, and the later ones skip it.
 */
package com.renvarix.identify.mtui.activity;

import android.content.Intent;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.DepositInfoResponse;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.StringUtils;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 保证金页面
 */
public class DepositActivity extends BaseActivity {
    @ViewInject(R.id.layout_title)
    private View mTitleView;
    @ViewInject(R.id.tv_deposit)
    private TextView mTvDeposit;
    @ViewInject(R.id.btn_deposit_recharge)
    private Button mBtnRecharge;
    @ViewInject(R.id.tv_deposit_instruction)
    private TextView mTvDepositInstruction;
    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    @ViewInject(R.id.btn_deposit_withdrawal)
    private Button mBtnWithdrawal;

    /**
     * Null until a reply without an error flag is converted; an error reply leaves the earlier
     * value, so on first load it stays null.
     */
    private DepositInfoResponse.DataBean depositInfo;
    /**
     * Non-null only while the loading dialog is up; each listener callback dismisses it and sets
     * it back to null.
     */
    private LoadingDialog mProgressDialog;

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_deposit;
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initTitle() {
        mTitleView.setBackgroundColor(getResources().getColor(R.color.gray1));
        setOnClickListener(mTvBack, mBtnRecharge, mBtnWithdrawal,
                mTvDepositInstruction);
    }

    @Override
    protected void initContent() {
        mTvDepositInstruction.setText(Html.fromHtml("<u>消费者保证金说明</u>"));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void refreshData() {
        // Creating the dialog only when none is showing keeps a second refresh from stacking
        // another dialog on top of one still open.
        if (mProgressDialog == null) {
            mProgressDialog = DialogUtils.showLoadingDialog(mContext,
                    getString(R.string.data_download));
        }
        // Every outcome of this request, success, error or cancel, ends in a FindDepositListener
        // callback.
        x.http().request(HttpMethod.POST, NetConstant.getDepositParams(mContext),
                new FindDepositListener());


    }

    @Override
    protected void attachData() {

    }

    @Override
    protected void initFooter() {

    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.btn_deposit_recharge:
                startActivity(new Intent(mContext, DepositRechargeActivity.class));
                break;
            case R.id.btn_deposit_withdrawal:
                // Until onConvertSuccess has stored data (the request is pending or failed) the
                // tap only prompts; a zero or negative fund stops here with a prompt.
                if (depositInfo == null) {
                    DialogUtils.showLongPromptToast(mContext, R.string.request_timeout);
                    break;
                }
                if (depositInfo.getU_consumer_fund() <= 0) {
                    DialogUtils.showLongPromptToast(mContext, new String[]{"暂无保证金可提现"});
                    break;
                }
                // Withdrawal goes ahead when this result is null, empty or "1"; any other string
                // is shown to the user as the reason, in the else branch below.
                String s = StringUtils.stampToTime30day(depositInfo.getU_deposit_time());

                if (StringUtils.isNullOrEmpty(s) || "1".equals(s)) {//可以提现
                    // Even when the time check passes, a positive reselling count blocks
                    // withdrawal and only prompts.
                    if (depositInfo.getResellingCount() > 0) {//有藏品正在转卖中
                        DialogUtils.showLongPromptToast(mContext, new String[]{"您的藏品正在转卖中" +
                                "暂不可提现保证金"});
                    } else {//可以提现
                        DialogUtils.showWarnDialog(mContext, R.string.withdrawal,
                                R.string.withdraw_content,
                                null);
                    }
                } else {//不能提现
                    DialogUtils.showLongPromptToast(mContext, new String[]{s});
                }
                break;

            case R.id.tv_deposit_instruction:
                intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("web_url",
                        "http://www.app-server.example:8081/IdentifyServer/jsp/consumer_deposit.jsp");
                intent.putExtra("web_title", "保证金");
                jump(intent);
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    private class FindDepositListener implements Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<DepositInfoResponse> {

        @Override
        public void onSuccess(String result) {
            // The conversion result comes back through onConvertSuccess or onConvertFailed on this
            // same listener.
            new StringToBeanTask<>(DepositInfoResponse.class, this).execute(result);

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // A network error only closes the dialog and logs; the user gets no prompt, and
            // depositInfo keeps its earlier value.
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
            // Closes the dialog on every outcome; callbacks that ran earlier may already have
            // nulled it.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        @Override
        public void onConvertSuccess(DepositInfoResponse depositInfoResponse) {

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            if (!depositInfoResponse.isError()) {
                depositInfo = depositInfoResponse.getData();
                // The fund is printed as is with ".00" appended, so a fund of 300 shows "¥
                // 300.00".
                mTvDeposit.setText("¥ " + depositInfo.getU_consumer_fund() + ".00");
            } else {
                // On an error reply the server message is shown and depositInfo is not replaced.
                DialogUtils.showLongPromptToast(mContext,
                        new String[]{depositInfoResponse.getMessage()});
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
