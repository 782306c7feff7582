/*
 * A dialog with a title, one text field and cancel/OK buttons, configured with resource ids in the
 * constructor. Following the base class order, its views are looked up in initTitle and then
 * filled in initView. OK passes the typed text to OnConfirmListener.
 */
package com.renvarix.identify.mtui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvarix.identify.R;

/**
 * 单行输入对话框：titleResId 为 0 时不显示标题，msgResId 作为输入框提示。
 * 点确定先关闭对话框再回调输入内容。
 */
public class EditInfoDialog extends BaseCustomerDialog {

    private TextView mTvTitle;
    private EditText mEtEditInfo;
    /**
     * 0 means no title; any other value is a string resource id.
     */
    private int mTitleResId;
    private int mMsgResId;

    private OnConfirmListener mConfirmListener;

    public EditInfoDialog(Context context, OnConfirmListener onConfirmListener, int titleResId, int msgResId) {
        super(context, R.style.CustomDialog);
        mConfirmListener = onConfirmListener;
        mTitleResId = titleResId;
        mMsgResId = msgResId;
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.dialog_edit_info;
    }

    @Override
    protected void initTitle() {
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mEtEditInfo = (EditText) findViewById(R.id.et_edit_info);
        // Both buttons report to onClick below. The field lookups above must come first because
        // initView runs next and uses them.
        setOnClickListener(findViewById(R.id.btn_cancel), findViewById(R.id.btn_ok));
    }

    @Override
    protected void initView() {
        if (mTitleResId == 0) {
            mTvTitle.setVisibility(View.GONE);
        } else {
            mTvTitle.setText(mTitleResId);
        }
        if (mMsgResId != 0) {
            // With 0, the field keeps whatever hint the layout gives it.
            mEtEditInfo.setHint(mMsgResId);
        }
    }

    @Override
    protected void attachData() {
    }

    @Override
    public void onClick(View view) {
        // 先关闭，调用方可能在回调里 finish
        dismiss();
        // Cancel only closes the dialog. OK also passes the text, which can be an empty string,
        // and with a null listener OK just closes.
        if (view.getId() == R.id.btn_ok && mConfirmListener != null) {
            mConfirmListener.onConfirm(mEtEditInfo.getText().toString());
        }
    }

    public interface OnConfirmListener {
        void onConfirm(String editInfo);
    }
}
