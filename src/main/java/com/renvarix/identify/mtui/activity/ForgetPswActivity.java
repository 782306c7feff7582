/*
 * Resets a forgotten password: the user enters a phone number, requests an auth code through
 * RegAndLogManager, then submits the code with a new password. A code request starts a countdown
 * on mAuthCodeTimeHandler. The countdown disables the code button and relabels it each second
 * until it is restored, and onDestroy drops pending ticks. Submitting validates the fields, shows
 * a loading dialog and POSTs them. GetPasswordListener parses the reply into a StringDataResponse,
 * shows its message and closes the screen when it is not an error.
 */
package com.renvarix.identify.mtui.activity;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.StringDataResponse;
import com.renvarix.identify.manager.RegAndLogManager;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.StringUtils;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ForgetPswActivity extends BaseActivity {

    @ViewInject(R.id.tv_back)
    private TextView mTvBack;

    @ViewInject(R.id.ev_phone_number)
    private EditText mEtPhone;

    @ViewInject(R.id.et_auth_code)
    private EditText mEtAuthCode;

    @ViewInject(R.id.tv_get_auth_code)
    private TextView mTvGetAuthCode;

    @ViewInject(R.id.et_new_password)
    private EditText mEtNewPassword;

    @ViewInject(R.id.btn_forget)
    private Button mBtnForget;

    private LoadingDialog mProgressDialog;

    private String phone;
    private String password;
    /**
     * Name that pairs MobclickAgent.onPageStart in onResume with onPageEnd in onPause.
     */
    private String mPageName = ForgetPswActivity.class.getSimpleName();

    /**
     * Countdown length in handler ticks, one tick per second.
     */
    private final int AUTH_CODE_TIME_OUT = 60;

    // 0按钮可用，>0按钮不可用
    private int mTimeCount = 0;

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_forget;
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitle() {
    }

    @Override
    protected void initContent() {
        setOnClickListener(mTvGetAuthCode,mBtnForget,mTvBack);
    }

    @Override
    protected void attachData() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void initFooter() {

    }

    @Override
    public void onClick(View v) {
        // Read on every click, so both submit and the code request use the current number.
        phone = mEtPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_forget:
                String verificationCode = mEtAuthCode.getText().toString().trim();
                password = mEtNewPassword.getText().toString().trim();
                if (StringUtils.isNullOrEmpty(phone)) {
                    DialogUtils.showLongPromptToast(mContext, "手机号不能为空！");
                    return;
                } else if (StringUtils.isNullOrEmpty(verificationCode)) {
                    DialogUtils.showLongPromptToast(mContext, "验证码不能为空！");
                    return;
                } else if (StringUtils.isNullOrEmpty(password)||password.length()<6) {
                    DialogUtils.showLongPromptToast(mContext, "密码长度需大于6位数！");
                    return;
                }

                // Kept in a field so the listener can dismiss it and reset it to null for the next
                // submit.
                if (mProgressDialog == null) {
                    mProgressDialog = DialogUtils.showLoadingDialog(mContext, getString(R.string.forgetting));
                }
                x.http().request(HttpMethod.POST, NetConstant.getGetPasswordParams(mContext, phone, verificationCode,password),
                        new GetPasswordListener());
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_get_auth_code:
                // On a missing or badly formed number no code is sent and the countdown does not
                // start.
                if (StringUtils.isNullOrEmpty(phone) || !StringUtils.checkPhoneNumber(phone)) {
                    DialogUtils.showShortPromptToast(mContext, R.string.tip_wrong_number);
                    return;
                }

                // Guards against a second request while the countdown is above zero.
                if (mTimeCount <= 0) {
                    RegAndLogManager.getsInstance(mContext).sendAuthCode(mContext, phone);
                    mTvGetAuthCode.setEnabled(false);
                    mTvGetAuthCode.setTextColor(getResources().getColor(R.color.black3));
                    mTvGetAuthCode.setBackgroundResource(R.drawable.bg_auth_code2);

                    mTimeCount = AUTH_CODE_TIME_OUT;
                    // Runs the first tick at once instead of after a delay.
                    mAuthCodeTimeHandler.sendEmptyMessage(0);
                }
                break;
        }
    }

    /**
     * Each tick shows the remaining count, decrements it and reposts itself one second later.
     * Starting from 60, the label runs from 60 down to 1, and the tick that finds 0 re-enables the
     * button and restores its text, color and background.
     */
    private Handler mAuthCodeTimeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mTimeCount > 0) {
                mTvGetAuthCode.setText(
                        StringUtils.getString(mTimeCount, getString(R.string.unit_second)));
                mTimeCount--;

                mAuthCodeTimeHandler.sendEmptyMessageDelayed(0, 1000);
            } else {
                mTvGetAuthCode.setEnabled(true);
                mTvGetAuthCode.setTextColor(getResources().getColor(R.color.blue7));
                mTvGetAuthCode.setText(R.string.get_identify_code);
                mTvGetAuthCode.setBackgroundResource(R.drawable.bg_auth_code);

                // Drops any queued tick so the restored state is not overwritten.
                mAuthCodeTimeHandler.removeMessages(0);
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Zeroing the count and removing queued ticks keeps the handler from touching views after
        // the activity is destroyed.
        if (mTimeCount > 0) {
            mTimeCount = 0;
            mAuthCodeTimeHandler.removeMessages(0);
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }


    /**
     * Reply handler for the password-reset POST; StringToBeanTask parses the reply into a
     * StringDataResponse and reports to the convert callbacks.
     */
    private class GetPasswordListener implements Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<StringDataResponse> {

        @Override
        public void onSuccess(String result) {
            new StringToBeanTask<>(StringDataResponse.class, this).execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            DialogUtils.showLongPromptToast(mContext, R.string.request_timeout);
            // Logs the exception text; the user sees only the timeout toast.
            Log.i("tag", ex.toString());
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onConvertSuccess(StringDataResponse data) {
            // The server message is shown for both outcomes; only a non-error reply closes the
            // screen.
            DialogUtils.showLongPromptToast(mContext, data.getMessage());
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            if (!data.isError()) {
                finish();
            }
        }

        @Override
        public void onConvertFailed() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            DialogUtils.showLongPromptToast(mContext, R.string.submit_failed_warn_server);
        }
    }
}
