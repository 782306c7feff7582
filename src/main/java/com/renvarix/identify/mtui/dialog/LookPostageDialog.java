/*
 * Shows a company name and a number with a copy button and a cancel button. setPostageInfo stores
 * the two values, initView finds the views and registers the buttons, and attachData writes the
 * stored values into them, so setPostageInfo has to be called before attachData runs for the
 * values to appear.
 */
package com.renvarix.identify.mtui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.utils.FileUtils;

public class LookPostageDialog extends BaseCustomerDialog {

    private Button mBtnCancel;
    private TextView mTvCompany;
    private TextView mTvNumber;
    private TextView mTvCopy;
    private String mCompany;
    private String mNumber;

    /**
     * The caller picks the theme, where the sibling dialogs fix it in their constructors.
     */
    public LookPostageDialog(Context context, int themeResId) {
        super(context, themeResId);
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
        // Null values leave the views empty.
        mTvCompany.setText(mCompany);
        mTvNumber.setText(mNumber);
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.dialog_look_postage;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.dismiss();
                break;
            case R.id.tv_copy_number:
                // Copies the displayed number trimmed of spaces; the dialog stays open after
                // copying.
                String postageNum = mTvNumber.getText().toString().trim();
                FileUtils.copyTextToClipboard(context, postageNum);
                break;
        }
    }
}
