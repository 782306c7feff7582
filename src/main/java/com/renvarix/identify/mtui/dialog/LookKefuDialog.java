/*
 * Shows a company name and a number with a copy button and a cancel button; copy puts the number
 * text onto the clipboard and cancel closes the dialog. setPostageInfo stores the two values in
 * fields, and initView looks up the views and registers the two buttons for clicks.
 */
package com.renvarix.identify.mtui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.utils.FileUtils;

public class LookKefuDialog extends BaseCustomerDialog {

    private Button mBtnCancel;
    private TextView mTvCompany;
    private TextView mTvNumber;
    private TextView mTvCopy;
    private String mCompany;
    private String mNumber;

    public LookKefuDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void initTitle() {

    }

    public void setPostageInfo(String company, String number) {
        mCompany = company;
        mNumber = number;
    }

    @Override
    protected void initView() {
        mTvCompany = (TextView) findViewById(R.id.tv_company);
        mTvNumber = (TextView) findViewById(R.id.tv_number);
        mTvCopy = (TextView) findViewById(R.id.tv_copy_number);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        setOnClickListener(mTvCopy, mBtnCancel);
    }

    @Override
    protected void attachData() {

    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.dialog_look_kefu;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.tv_copy_number:
                // Copies the text the number view shows, trimmed of surrounding spaces, and leaves
                // the dialog open.
                String number = mTvNumber.getText().toString().trim();
                // context is the base dialog's field, since this class keeps none of its own.
                FileUtils.copyTextToClipboard(context, number);
                break;
        }
    }
}
