/*
 * Shows a titled confirmation message with Cancel and OK buttons and a check box, and reports the
 * check box state to a listener when OK is tapped. The title and content given to the constructor
 * are held until initView copies them into the views that initTitle looked up, so initTitle has to
 * run first.
 */
package com.renvarix.identify.mtui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvarix.identify.R;

public class ConfirmAlertDialog extends BaseCustomerDialog {

    private TextView mTvTitle;
    private TextView mTvContent;
    private String mTitle;
    private String mContent;

    private OnConfirmListener mConfirmListener;
    private CheckBox mCbPromptFlag;

    public ConfirmAlertDialog(Context context, String title, String content, OnConfirmListener onConfirmListener) {
        super(context, R.style.CustomDialog);
        mTitle = title;
        mContent = content;
        mConfirmListener = onConfirmListener;
    }

    @Override
    protected void initTitle() {
        View tvCancel = findViewById(R.id.tv_cancel);
        View tvOk = findViewById(R.id.tv_ok);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvContent = (TextView) findViewById(R.id.tv_dialog_info);
        mCbPromptFlag = (CheckBox) findViewById(R.id.cb_not_prompt);

        // Registers both buttons so their taps arrive in onClick below.
        setOnClickListener(tvCancel, tvOk);
    }

    @Override
    protected void initView() {
        mTvTitle.setText(mTitle);
        mTvContent.setText(mContent);
    }

    @Override
    protected void attachData() {

    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.dialog_confirm_info;
    }

    /**
     * Only OK reaches the listener, carrying whether the check box is ticked; Cancel and any other
     * registered view just close the dialog, so the listener never hears of a cancel.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_ok:
                // A null listener is allowed; OK then only dismisses.
                if (mConfirmListener != null) {
                    mConfirmListener.onConfirm(mCbPromptFlag.isChecked());
                }
                dismiss();
                break;
            default:
                dismiss();
                return;
        }
    }

    public interface OnConfirmListener {
        void onConfirm(boolean notPromptAgain);
    }
}
