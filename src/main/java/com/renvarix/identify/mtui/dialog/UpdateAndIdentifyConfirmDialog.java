/*
 * Wraps an AlertDialog that works in one of two modes, chosen by whether a version name is given.
 * In update mode it starts DownloadService with the version name and APK URL. In identify mode it
 * shows a checkbox and opens the identify dialog through DialogUtils. The constructor only stores
 * the inputs and builds a non-cancelable dialog. show() must be called before any click, because
 * it sets the custom layout and looks up every view.
 */
package com.renvarix.identify.mtui.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.mtui.popupwindow.IdentifyWindow;
import com.renvarix.identify.server.DownloadService;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.StringUtils;
import com.renvarix.identify.utils.UserInfoUtils;

public class UpdateAndIdentifyConfirmDialog implements View.OnClickListener {

    private AlertDialog ad;
    private IdentifyWindow mIdentifyWindow;
    private CheckBox mCbNotPrompt;
    private TextView mTvTitle, mNewVersion, mMessageView, mTvContentPrompt;
    private Button mBtnOk, mBtnNo;
    private String mTitle, mVersionName, mContent, mApkUrl;
    private Context mContext;

    public UpdateAndIdentifyConfirmDialog(Context context, String title, String versionName, String content, String
            apkUrl) {
        mContext = context;
        mTitle = title;
        mVersionName = versionName;
        mContent = content;
        mApkUrl = apkUrl;
        ad = new AlertDialog.Builder(mContext).create();
        // With setCancelable(false), a back press or an outside touch does not close the dialog,
        // so the user must press one of its buttons.
        ad.setCancelable(false);
    }

    public void show() {
        // The layout is set only after show(), because the AlertDialog builds its own content when
        // first shown and would otherwise replace this layout.
        ad.show();
        Window window = ad.getWindow();
        window.setContentView(R.layout.umeng_update_dialog);
        mTvTitle = (TextView) window.findViewById(R.id.tv_title);
        mNewVersion = (TextView) window.findViewById(R.id.new_version);
        mMessageView = (TextView) window.findViewById(R.id.umeng_update_content);
        mTvContentPrompt = (TextView) window.findViewById(R.id.tv_content_prompt);
        mCbNotPrompt = (CheckBox) window.findViewById(R.id.cb_not_prompt);
        mBtnOk = (Button) window.findViewById(R.id.umeng_update_id_ok);
        mBtnNo = (Button) window.findViewById(R.id.umeng_update_id_cancel);
        mBtnOk.setOnClickListener(this);
        mBtnNo.setOnClickListener(this);
        // A null field leaves the layout's default text in place.
        if (mTitle != null)
            mTvTitle.setText(mTitle);

        if (mVersionName != null)
            mNewVersion.setText("版本:" + mVersionName);

        if (mContent != null)
            mMessageView.setText(mContent);

        // A null or empty version name selects identify mode, which reveals the checkbox; any
        // other value selects update mode, which reveals the version and prompt rows.
        if (!StringUtils.isNullOrEmpty(mVersionName)) {
            mNewVersion.setVisibility(View.VISIBLE);
            mTvContentPrompt.setVisibility(View.VISIBLE);
            mBtnOk.setText("更新");
            mBtnNo.setText("以后");
        } else {
            mCbNotPrompt.setVisibility(View.VISIBLE);
            mBtnOk.setText("鉴定");
            mBtnNo.setText("取消");
        }
    }

    public void dismiss() {
        ad.dismiss();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.umeng_update_id_ok:
                // The dialog only starts the service, and DownloadService does the download itself
                // after receiving the version name and URL.
                if (!StringUtils.isNullOrEmpty(mVersionName)) {
                    Intent intent = new Intent(mContext, DownloadService.class);
                    intent.putExtra("app_update_name", mVersionName);
                    intent.putExtra("app_update_url", mApkUrl);
                    mContext.startService(intent);
                } else {
                    // The checkbox is saved on both buttons, so ticking it and pressing either one
                    // records the flag.
                    if (mCbNotPrompt.isChecked()) {
                        UserInfoUtils.setCheckNotPromptIdentifyFlg(mContext, true);
                    }
                    dismiss();

                    // The identify dialog is opened only after this dialog has been dismissed.
                    DialogUtils.showIdentifyDialog(mContext);
                }
                dismiss();
                break;
            case R.id.umeng_update_id_cancel:
                if (mCbNotPrompt.isChecked()) {
                    UserInfoUtils.setCheckNotPromptIdentifyFlg(mContext, true);
                }
                dismiss();
                break;
            default:
                dismiss();
                break;
        }
    }

    private void showIdentifyWindow(View view) {
        if (null == mIdentifyWindow) {
            mIdentifyWindow = new IdentifyWindow((Activity) mContext);
            mIdentifyWindow.init();
        }
        mIdentifyWindow.showIdentifyWindow(view, 100);
    }
}
