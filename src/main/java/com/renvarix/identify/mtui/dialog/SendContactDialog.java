/*
 * Shows a full-screen dialog with a title, a contact container and an image whose drawable is
 * animated when the dialog is shown. initTitle does every view lookup, so initView and attachData
 * are left empty. show() then sizes the container to the display and starts the image's drawable
 * if it is Animatable. getContactView exposes the container so callers can fill or inspect it once
 * the lookups are done.
 */
package com.renvarix.identify.mtui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.mtui.widget.BounceLoadingView;

public class SendContactDialog extends BaseCustomerDialog {

    /**
     * Only the two-argument constructor assigns mContext.
     */
    private Context mContext;

    private String mTitle;
    private LinearLayout mLlContactContainer;
    private BounceLoadingView mProgress;
    private ImageView imageView;

    public SendContactDialog(Context context) {
        super(context, R.style.CustomDialog);
        setCanceledOnTouchOutside(false);
    }

    public SendContactDialog(Context context, String title) {
        super(context, R.style.CustomDialog);
        mContext = context;
        setCanceledOnTouchOutside(false);
        mTitle = title;
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.dialog_send_contact;
    }

    @Override
    protected void initTitle() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // The container and image fields are looked up here rather than in initView, and show()
        // depends on both being set.
        mLlContactContainer= (LinearLayout) findViewById(R.id.ll_contact_container);
        imageView= (ImageView) findViewById(R.id.iv_send);
        tvTitle.setText(mTitle);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void attachData() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {
        super.setOnKeyListener(onKeyListener);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);

    }

    public View getContactView(){
        return mLlContactContainer;
    }

    @Override
    public void show() {
        super.show();
        // 让联系人容器铺满整个屏幕，并启动图片动画
        DisplayMetrics dm = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Width and height are written into the container's existing LayoutParams object, e.g.
        // 1080 by 1920 on a display that reports those metrics.
        ViewGroup.LayoutParams layoutParams=mLlContactContainer.getLayoutParams();
        layoutParams.height=dm.heightPixels;
        layoutParams.width=dm.widthPixels;
        Drawable drawable=imageView.getDrawable();
        // Only drawables that implement Animatable are started, and any other drawable is shown
        // still.
        if (drawable instanceof Animatable){
            ((Animatable)drawable).start();
        }
    }

    /**
     * Converts dp to pixels and rounds to the nearest whole pixel, e.g. 3dp at scale 1.5 gives 4.5
     * + 0.5 = 5.0, which becomes 5.
     */
    public int dip2px(float dpValue, float scale) {
        return (int) (dpValue * scale + 0.5f);
    }

}
