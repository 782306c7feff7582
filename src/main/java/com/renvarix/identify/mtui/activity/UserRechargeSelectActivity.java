/*
 * Offers two recharge paths. The balance row asks for an amount in an edit dialog, checks it is a
 * non-zero integer and forwards it to UserRechargeActivity as type 0. The deposit row opens
 * DepositActivity directly. Apart from the click wiring, all the logic sits in the dialog's
 * OnConfirmClickListener.
 */
package com.renvarix.identify.mtui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.mtui.dialog.EditInfoDialog;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.StringUtils;

import org.xutils.view.annotation.ViewInject;

/**
 * 充值入口：余额充值（输入金额后去支付），或消费保证金（DepositActivity）。
 */
public class UserRechargeSelectActivity extends BaseActivity {
    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.ll_balance_recharge)
    private LinearLayout mLlBalanceRecharge;
    @ViewInject(R.id.ll_deposit_recharge)
    private LinearLayout mLlDepositRecharge;

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_user_recharge_select;
    }

    @Override
    protected void getIntentData() {
        // user_id 随请求由 NetConstant 从登录信息带上，这里不再读取
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitle() {
        mTvTitle.setText("充值");
        setOnClickListener(mTvBack, mLlBalanceRecharge, mLlDepositRecharge);
    }

    @Override
    protected void initContent() {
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
            case R.id.ll_balance_recharge:
                // The typed text comes back through OnConfirmClickListener.onConfirm.
                DialogUtils.showEditDialog(mContext, new OnConfirmClickListener(), 0, R.string.edit_info_hint);
                break;
            case R.id.ll_deposit_recharge:
                jump(mContext, DepositActivity.class);
                break;
        }
    }

    // 余额充值金额
    private class OnConfirmClickListener implements EditInfoDialog.OnConfirmListener {
        @Override
        public void onConfirm(String editInfo) {
            int value;
            try {
                // Parses the trimmed text, so " 50 " gives 50. A decimal such as "50.5", empty
                // input or a number beyond int range throws NumberFormatException and shows the
                // correct-amount toast.
                value = Integer.parseInt(editInfo.trim());
            } catch (NumberFormatException e) {
                DialogUtils.showShortPromptToast(mContext, R.string.input_correct_money);
                return;
            }
            // Zero parses fine but is rejected with its own prompt asking for an amount.
            if (value == 0) {
                DialogUtils.showShortPromptToast(mContext, R.string.set_recharge_money);
                return;
            }
            Intent intent = new Intent(mContext, UserRechargeActivity.class);
            // 0 余额充值，1 保证金充值
            intent.putExtra("USER_RECHARGE_TYPE", 0);
            // The amount string is built from the parsed int rather than from the raw input text.
            intent.putExtra("recharge_value", StringUtils.getString(value));
            jump(intent);
        }
    }
}
