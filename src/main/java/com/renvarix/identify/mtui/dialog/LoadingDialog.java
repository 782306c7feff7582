/*
 * Shows a modal loading indicator: a frame animation with an optional hint text under it. The
 * animation is fetched in initView, started by show and stopped by dismiss, so it only runs while
 * the dialog is on screen.
 */
package com.renvarix.identify.mtui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvarix.identify.R;

public class LoadingDialog extends BaseCustomerDialog {

    /**
     * Null when the one-argument constructor is used, which leaves the hint text empty.
     */
    private String mLoadingHint;
    private AnimationDrawable frameAnim;

    private Context mContext;

    public LoadingDialog(Context context) {
        super(context, R.style.CustomDialog);
        mContext = context;
        // Touches outside do not close the dialog; the back key is left to the base dialog's
        // handling.
        this.setCanceledOnTouchOutside(false);
    }

    public LoadingDialog(Context context, String loadingHint) {
        super(context, R.style.CustomDialog);
        mContext = context;
        this.setCanceledOnTouchOutside(false);
        this.mLoadingHint = loadingHint;
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
        ImageView ivLoading = (ImageView) findViewById(R.id.iv_loading);
        TextView tvHint = (TextView) findViewById(R.id.tv_hint);
        tvHint.setText(mLoadingHint);
        // The anim_loading drawable must be an animation-list, or this cast throws.
        frameAnim = (AnimationDrawable) mContext.getResources().getDrawable(R.drawable.anim_loading);
        ivLoading.setBackgroundDrawable(frameAnim);
    }

    @Override
    protected void attachData() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.dialog_loading;
    }

    @Override
    public void show() {
        super.show();
        // The null check covers a call before initView has set frameAnim; isRunning keeps an
        // already playing animation from being restarted.
        if(frameAnim != null && !frameAnim.isRunning()){
            frameAnim.start();
        }
    }

    @Override
    public void dismiss() {
        // Stopped before the base dismiss so the animation does not keep running after the window
        // is gone.
        if(frameAnim != null && frameAnim.isRunning()){
            frameAnim.stop();
        }
        super.dismiss();
    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        super.setOnKeyListener(onKeyListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
