/*
 * Displays the string passed as weixin in a text view. Tapping the copy text puts that string on
 * the clipboard through FileUtils, and cancel closes the dialog.
 */
package com.renvarix.identify.mtui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.utils.FileUtils;

public class SellerContactDialog extends BaseCustomerDialog {

    private String mWeixin;

    private TextView mTvNumber, mTvCopy;
    private Button mBtnCancel;

    public SellerContactDialog(Context context, String weixin) {
        super(context, R.style.CustomDialog);
        mWeixin = weixin;
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.dialog_look_seller;
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
        mTvNumber = (TextView) findViewById(R.id.tv_weixin);
        mTvCopy = (TextView) findViewById(R.id.tv_copy_weixin);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        // The copy TextView is registered for clicks like a button, so taps on both views reach
        // onClick.
        setOnClickListener(mTvCopy, mBtnCancel);
    }

    @Override
    protected void attachData() {
        mTvNumber.setText(mWeixin);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_copy_weixin:
                // Copying leaves the dialog open, and only the cancel button dismisses it.
                FileUtils.copyTextToClipboard(context, mWeixin);
                break;
            case R.id.btn_cancel:
                dismiss();
                break;
        }
    }
}
