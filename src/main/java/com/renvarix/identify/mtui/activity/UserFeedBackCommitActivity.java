/*
 * Collects feedback text, rejects blank input with a toast, and posts it with the user id to the
 * server while a loading dialog is shown. The dialog field doubles as an in-flight flag: a commit
 * is sent only when it is null, and the network-error, parse-failure and parsed-reply callbacks
 * each dismiss and clear it. The raw reply string is handed to StringToBeanTask to become a
 * BooleanResponse, whose message is then shown. The screen closes only when that response reports
 * no error.
 */
package com.renvarix.identify.mtui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.BooleanResponse;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.StringUtils;
import com.renvarix.identify.utils.UserInfoUtils;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 反馈意见提交界面
 */
public class UserFeedBackCommitActivity extends BaseActivity {

    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.et_advice_content)
    private EditText mEtAdviceContent;
    @ViewInject(R.id.btn_commit)
    private Button mBtnCommit;

    /**
     * Non-null while a commit is in flight; onClick checks it before sending, and the listener's
     * result callbacks reset it to null.
     */
    private LoadingDialog mProgressDialog;

    @Override
    protected void getIntentData() {
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_feedback_commit;
    }

    @Override
    protected void initTitle() {
        mTvTitle.setText("意见反馈");
    }

    @Override
    protected void initContent() {
        // Both views route to onClick below, which tells them apart by view id.
        setOnClickListener(mTvBack, mBtnCommit);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void refreshData() {
    }

    @Override
    protected void attachData() {
    }

    @Override
    protected void initFooter() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_commit:
                // Because of trim, input made only of spaces counts as empty and is rejected just
                // below.
                String advice = mEtAdviceContent.getText().toString().trim();
                if (StringUtils.isNullOrEmpty(advice)) {
                    DialogUtils.showLongPromptToast(mContext, R.string.content_null);
                    return;
                }
                // The dialog is held while a request is pending, so repeated taps then neither
                // stack dialogs nor send the same feedback again.
                if (mProgressDialog == null) {
                    mProgressDialog = DialogUtils.showLoadingDialog(mContext, getString(R.string.committing));
                    x.http().request(HttpMethod.POST, NetConstant.getAdviceCommitParams(mContext, UserInfoUtils.getUserId(mContext), advice), new AdviceCommitListener());
                }
                break;
        }
    }

    /**
     * Receives the raw HTTP reply and then the parsed bean; the loading dialog is released on a
     * network error or after the parse.
     */
    private class AdviceCommitListener implements CommonCallback<String>,
            StringToBeanTask.ConvertListener<BooleanResponse> {
        @Override
        public void onSuccess(String result) {
            // The listener passes itself as the convert callback, so the parse result comes back
            // to onConvertSuccess or onConvertFailed on this same object.
            new StringToBeanTask<>(BooleanResponse.class, this)
                    .execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // Any transport failure reaches the user as this one timeout message, whatever the
            // actual cause.
            DialogUtils.showLongPromptToast(mContext, R.string.request_timeout);
        }

        @Override
        public void onCancelled(CancelledException cex) {
        }

        @Override
        public void onConvertFailed() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // The reply arrived but could not be turned into a BooleanResponse, so the server-side
            // failure text is shown instead.
            DialogUtils.showLongPromptToast(mContext, R.string.submit_failed_warn_server);
        }

        @Override
        public void onConvertSuccess(BooleanResponse resultBean) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            DialogUtils.showLongPromptToast(mContext, resultBean.getMessage());
            // The server's message is shown in both cases; on an error result the activity stays
            // open with the typed text kept, and since the dialog was cleared, tapping commit
            // sends again.
            if (!resultBean.isError()) {
                finish();
            }
        }

        @Override
        public void onFinished() {
        }
    }

}
