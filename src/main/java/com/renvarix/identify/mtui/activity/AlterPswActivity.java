/*
 * Changes the user's password. It checks the old, new and confirm entries, then posts them along
 * with the phone number and user id that UserInfoUtils has stored. The reply is turned into an
 * AlterPswResponse by a StringToBeanTask. When the reply is not an error and carries a non-empty
 * u_token, that token replaces the stored one, a toast is shown and the page closes. In every
 * other outcome the page stays open, with a toast for server errors, conversion failures and
 * request errors. No loading dialog is used, so nothing blocks repeated taps on submit.
 */
package com.renvarix.identify.mtui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.AlterPswResponse;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.StringUtils;
import com.renvarix.identify.utils.UserInfoUtils;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改密码界面
 */
public class AlterPswActivity extends BaseActivity {

    //原密码
    @ViewInject(R.id.et_old_password)
    private EditText mEtOldPassword;
    //新密码
    @ViewInject(R.id.et_new_password)
    private EditText mEtNewPassword;
    //确定密码
    @ViewInject(R.id.et_confirm_password)
    private EditText mEtConfirmPassword;
    //提交按钮
    @ViewInject(R.id.btn_submit)
    private Button mBtnSubmit;

    //返回
    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    //标题
    @ViewInject(R.id.tv_title)
    private TextView mTitle;


    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_alter_password;
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initTitle() {
        mTitle.setText("修改密码");
    }

    /**
     * The title view is also registered, but onClick has no case for its id, so tapping it does
     * nothing.
     */
    @Override
    protected void initContent() {
        //点击事件
        setOnClickListener(mTvBack, mTitle, mBtnSubmit);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void initFooter() {

    }

    @Override
    protected void attachData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.tv_back:
                //返回上一页
                finish();
                break;
            //提交
            case R.id.btn_submit:
                //原密码
                String oldPsw = mEtOldPassword.getText().toString();
                //新密码
                String newPsw = mEtNewPassword.getText().toString();
                //确定密码
                String confirmPsw = mEtConfirmPassword.getText().toString();
                //验证
                if (StringUtils.isNullOrEmpty(oldPsw) || oldPsw.length() < 6) {
                    // The entries are not trimmed. Spaces count toward the 6-character minimum and
                    // are sent as typed, so a 5-character entry fails here and returns.
                    DialogUtils.showLongPromptToast(mContext, "原密码长度小于6！");
                    return;
                }
                if (StringUtils.isNullOrEmpty(newPsw) || newPsw.length() < 6) {
                    DialogUtils.showLongPromptToast(mContext, "新密码长度小于6！");
                    return;
                }
                // The checks run in order and the first failure returns. For example, an old and a
                // new password both "abc123" pass both length checks and stop at this one.
                if (oldPsw.equals(newPsw)) {
                    DialogUtils.showLongPromptToast(mContext, "原密码和新密码相同！");
                    return;
                }
                // The confirm entry is compared only after the new password is valid, and only by
                // exact equality.
                if (!newPsw.equals(confirmPsw)) {
                    DialogUtils.showLongPromptToast(mContext, "新密码输入不一致！");
                    return;
                }
                //发请求并注册回调
                x.http().request(HttpMethod.POST, NetConstant.getAlterPasswordParams(mContext, UserInfoUtils.getPhone(mContext),
                        UserInfoUtils.getUserId(mContext), oldPsw, newPsw), new AlterPswListener());
                // No loading dialog is shown for this request; a network error or an unparsable
                // reply is shown as a toast.
                break;
        }
    }


    //修改密码请求回调
    private class AlterPswListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<AlterPswResponse> {
        //成功的回调
        @Override
        public void onSuccess(String result) {
            // The conversion runs on a StringToBeanTask, which reports back through
            // onConvertSuccess or onConvertFailed on this same listener.
            new StringToBeanTask<>(AlterPswResponse.class, this).execute(result);
        }

        //转换bean成功后回调
        @Override
        public void onConvertSuccess(AlterPswResponse resultResponse) {
            //错误
            if (resultResponse.isError()) {
                // An error reply only shows the server message; the page stays open so the user
                // can edit and submit again.
                DialogUtils.showLongPromptToast(mContext, resultResponse.getMessage());
            }
            //成功
            else {
                // Success also depends on the token. If u_token is empty, nothing is saved, no
                // toast is shown and the page stays open.
                String u_token = resultResponse.getData().getU_token();
                if (!StringUtils.isNullOrEmpty(u_token)) {
                    //本地保存关联
                    UserInfoUtils.setUserToken(mContext, u_token);
                    //提示修改密码成功
                    DialogUtils.showLongPromptToast(mContext, resultResponse.getMessage());
                    //返回上一页
                    finish();
                }
            }

        }

        //转换bean失败后回调
        @Override
        public void onConvertFailed() {
            // A reply that cannot be parsed gets a fixed server-failure message rather than the
            // server's own text.
            DialogUtils.showLongPromptToast(mContext, R.string.submit_failed_warn_server);
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Any request error is reported to the user with the same timeout message.
            DialogUtils.showLongPromptToast(mContext, R.string.request_timeout);
        }

        @Override
        public void onFinished() {

        }
    }
}
