/*
 * Asks a yes-or-no question with a title, a message and Cancel and OK buttons, and tells a
 * listener which button was tapped. The texts come in through the constructor and are copied into
 * the views in initView, which depends on initTitle having found those views first.
 */
package com.renvarix.identify.mtui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvarix.identify.R;

public class GoodCommentAlertDialog extends BaseCustomerDialog {

    private TextView mTvTitle;
    private TextView mTvContent;
    private String mTitle;
    private String mContent;

    private OnConfirmListener mConfirmListener;
    private CheckBox mCbPromptFlag;

    public GoodCommentAlertDialog(Context context, String title, String content, OnConfirmListener onConfirmListener) {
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
        return R.layout.dialog_good_comment;
    }

    /**
     * Cancel reports false and OK reports true, each then dismissing; any other registered view
     * dismisses without calling the listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                // The listener may be null, in which case both buttons only close the dialog.
                if (mConfirmListener != null) {
                    mConfirmListener.onConfirm(false);
                }
                dismiss();
                break;
            case R.id.tv_ok:
                if (mConfirmListener != null) {
                    mConfirmListener.onConfirm(true);
                }
                dismiss();
                break;
            default:
                dismiss();
                return;
        }
    }

    public interface OnConfirmListener {
        void onConfirm(boolean clickFlag);
    }
}
