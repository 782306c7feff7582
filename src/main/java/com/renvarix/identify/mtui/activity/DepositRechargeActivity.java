/*
 * Offers fixed recharge amounts of 100, 500, 1000 and 2000 plus a custom amount, and passes the
 * choice to UserRechargeActivity. Each fixed button builds an intent with USER_RECHARGE_TYPE 1 and
 * the amount as a string under recharge_value, starts it and finishes this screen. The "other"
 * button opens an edit dialog, and OnConfirmClickListener parses the typed text and forwards any
 * non-zero value with the same extras.
 */
package com.renvarix.identify.mtui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.mtui.dialog.EditInfoDialog;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.StringUtils;

import org.xutils.view.annotation.ViewInject;

public class DepositRechargeActivity extends BaseActivity {
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    @ViewInject(R.id.tv_500)
    private TextView mTv500;
    @ViewInject(R.id.tv_1000)
    private TextView mTv1000;
    @ViewInject(R.id.tv_2000)
    private TextView mTv2000;
    @ViewInject(R.id.tv_other)
    private TextView mTvOther;
    @ViewInject(R.id.tv_100)
    private TextView mTv100;
    /**
     * Last custom amount parsed from the dialog; 0 marks text that could not be parsed, and also a
     * typed zero.
     */
    private int mRechargeValue;
    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_deposit_recharge;
    }

    @Override
    protected void initTitle() {
        mTvTitle.setText("充值金额");
        // These are the views whose ids onClick switches on.
        setOnClickListener(mTvBack, mTv100,mTv500,mTv1000, mTv2000, mTvOther);
    }

    @Override
    protected void initContent() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void attachData() {

    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initFooter() {

    }
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {

            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_100:
                intent=new Intent(this,UserRechargeActivity.class);
                // Every path on this screen sends type 1; only recharge_value differs.
                intent.putExtra("USER_RECHARGE_TYPE", 1);
                intent.putExtra("recharge_value","100");
                startActivity(intent);
                // Finishing after the start means back from the recharge screen does not return
                // here.
                finish();
                break;
            case R.id.tv_500:
                intent=new Intent(this,UserRechargeActivity.class);
                intent.putExtra("USER_RECHARGE_TYPE", 1);
                intent.putExtra("recharge_value","500");
                startActivity(intent);
                finish();
                break;
            case R.id.tv_1000:
                intent=new Intent(this,UserRechargeActivity.class);
                intent.putExtra("USER_RECHARGE_TYPE", 1);
                intent.putExtra("recharge_value","1000");
                startActivity(intent);
                finish();
                break;

            case R.id.tv_2000:
                intent=new Intent(this,UserRechargeActivity.class);
                intent.putExtra("USER_RECHARGE_TYPE", 1);
                intent.putExtra("recharge_value","2000");
                startActivity(intent);
                finish();
                break;

            case R.id.tv_other:
                // The typed text comes back through OnConfirmClickListener.onConfirm.
                DialogUtils.showEditDialog(mContext, new OnConfirmClickListener(), 0, R.string.edit_info_hint);
                break;
        }
    }
    private class OnConfirmClickListener implements EditInfoDialog.OnConfirmListener {
        @Override
        public void onConfirm(String editInfo) {
            try {
                // Trimming lets " 300 " parse as 300; text such as "12.5" or "abc" throws, and the
                // catch sets 0.
                mRechargeValue = Integer.parseInt(editInfo.trim());
            } catch (NumberFormatException e) {
                mRechargeValue = 0;
                // After this toast the value is 0, so the check below shows a second prompt as
                // well.
                DialogUtils.showShortPromptToast(mContext, R.string.input_correct_money);
            }
            // Only zero is refused; a typed "-50" parses to -50 and is passed on.
            if (mRechargeValue == 0) {
                DialogUtils.showShortPromptToast(mContext,
                        R.string.set_recharge_money);
            } else {
                Intent intent=new Intent(DepositRechargeActivity.this,UserRechargeActivity.class);
                intent.putExtra("USER_RECHARGE_TYPE", 1);
                intent.putExtra("recharge_value", StringUtils.getString(mRechargeValue));
                DepositRechargeActivity.this.startActivity(intent);
                // Closed like the fixed-amount paths once the recharge screen is started.
                finish();
            }
        }
    }
}
