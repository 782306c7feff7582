/*
 * Converts the version-check reply into an AppUpdateResponse, then compares the server's version
 * code with the installed one and offers the update dialog only when the server's is higher.
 */
package com.renvarix.identify.listener;

import android.app.Activity;

import com.renvarix.identify.domain.AppUpdateResponse;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.AppUtils;
import com.renvarix.identify.utils.DialogUtils;

import org.xutils.common.Callback;

/**
 * 版本检查的回复：服务器版本号比本机新就弹更新对话框；用户手动检查且已是最新时提示一下。
 * 对话框是 AppCompat 的 AlertDialog，所以要传 Activity。
 */
public class AppUpdateListener implements Callback.CommonCallback<String>
        , StringToBeanTask.ConvertListener<AppUpdateResponse> {

    private Activity mActivity;
    // 用户在设置里主动检查（true），还是启动时自动检查（false）
    private boolean mIsUserCheck;

    public AppUpdateListener(Activity activity, boolean isUserCheck) {
        mActivity = activity;
        mIsUserCheck = isUserCheck;
    }

    @Override
    public void onSuccess(String result) {
        new StringToBeanTask<>(AppUpdateResponse.class, this).execute(result);
    }

    /**
     * Network errors, cancels and conversion failures are ignored, so a failed check shows nothing
     * even when the user started it.
     */
    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(CancelledException cex) {
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onConvertSuccess(AppUpdateResponse response) {
        // On a server-side error only a user-started check gets a toast.
        if (response.isError()) {
            if (mIsUserCheck) {
                DialogUtils.showShortPromptToast(mActivity, response.getMessage());
            }
            return;
        }
        AppUpdateResponse.DataBean data = response.getData();
        int versionCode;
        try {
            // A missing or non-numeric code becomes 0, so no update is offered; parseInt also
            // throws NumberFormatException for null, which lands here.
            versionCode = Integer.parseInt(data.getAp_version_code());
        } catch (NumberFormatException e) {
            versionCode = 0;
        }
        // Example: server "12" against installed 11 shows the dialog; server "11" shows nothing on
        // an automatic check and the up-to-date toast on a user check.
        if (versionCode > AppUtils.getVersionCode(mActivity)) {
            // 参数顺序按 UpdateAndIdentifyConfirmDialog 的构造方法：标题、版本名、内容、下载地址
            DialogUtils.showUpdateDialog(mActivity, data.getAp_title(), data.getAp_version_name()
                    , data.getAp_content(), data.getAp_url());
        } else if (mIsUserCheck) {
            DialogUtils.showShortPromptToast(mActivity, "当前已是最新版本");
        }
    }

    @Override
    public void onConvertFailed() {
    }
}
