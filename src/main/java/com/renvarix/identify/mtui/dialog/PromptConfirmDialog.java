/*
 * Shows a two-button confirmation dialog. The constructor stores the title, the message and the
 * callback, initView looks up the views and registers both buttons for clicks, and attachData
 * fills in the two texts. In onClick, cancel only dismisses, while confirm invokes the callback
 * and then dismisses.
 */
package com.renvarix.identify.mtui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.renvarix.identify.R;

public class PromptConfirmDialog extends BaseCustomerDialog {

    private TextView mTvTitle, mTvContent;
    private Button mBtnCancel, mBtnConfirm;
    private String mTitle, mContent;
    private OnConfirmListener mConfirmListener;

    public PromptConfirmDialog(Context context, String title, String message, OnConfirmListener confirmListener) {
        super(context, R.style.CustomDialog);
        mTitle = title;
        mContent = message;
        // The listener is called as given when confirm is tapped, so callers must pass a non-null
        // one.
        mConfirmListener = confirmListener;
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.dialog_confirm;
    }

    /**
     * The title text is set in attachData instead, so this hook stays empty.
     */
    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvContent = (TextView) findViewById(R.id.tv_content);
        mBtnCancel = (Button) findViewById(R.id.btn_cancel);
        mBtnConfirm = (Button) findViewById(R.id.btn_ok);
        setOnClickListener(mBtnCancel, mBtnConfirm);
    }

    @Override
    protected void attachData() {
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                dismiss();
                break;
            case R.id.btn_ok:
                // The callback runs before dismiss(), so the dialog is still showing while it
                // executes.
                mConfirmListener.onConfirm();
                dismiss();
                break;
        }
    }

    public interface OnConfirmListener {
        void onConfirm();
    }
}
