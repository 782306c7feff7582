/*
 * Shows a dialog with an optional title above a bouncing loading animation, and a touch outside
 * does not close it. The constructor stores the title and initTitle writes it. initView finds the
 * loading view, and attachData configures and starts it, so attachData relies on initView having
 * run first.
 */
package com.renvarix.identify.mtui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.mtui.widget.BounceLoadingView;

public class ProgressDialog extends BaseCustomerDialog {

    private BounceLoadingView mProgress;
    private String mTitle;

    public ProgressDialog(Context context) {
        super(context, R.style.CustomDialog);
        setCanceledOnTouchOutside(false);
    }

    public ProgressDialog(Context context, String title) {
        super(context, R.style.CustomDialog);
        setCanceledOnTouchOutside(false);
        // Without this constructor mTitle stays null, and the title view is given null text.
        mTitle = title;
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.dialog_progress;
    }

    @Override
    protected void initTitle() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        tvTitle.setText(mTitle);
    }

    @Override
    protected void initView() {
        mProgress = (BounceLoadingView) this.findViewById(R.id.loadingView);
    }

    @Override
    protected void attachData() {
        mProgress.addBitmap(R.drawable.icon_orange_loading);
        // 0xffcccccc is an opaque light gray in ARGB form, and every setting is applied before
        // start().
        mProgress.setShadowColor(0xffcccccc);
        mProgress.setDuration(700);
        mProgress.start();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Both key overrides only delegate to the superclass and add no behaviour of their own.
     */
    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        super.setOnKeyListener(onKeyListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
