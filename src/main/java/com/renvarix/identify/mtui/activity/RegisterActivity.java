/*
 * Collects a phone number, SMS code, password and optional invite code, requests the code and the
 * registration through RegAndLogManager, and runs a countdown on the code button through a Handler
 * that reposts itself once a second. onClick drives everything: the code button starts a countdown
 * only when none is running, and the register button checks the input before calling register with
 * this activity as the listener. The fields phone and password are filled in onClick and reused by
 * responseListener for the follow-up login. onDestroy stops the countdown so no delayed message
 * reaches the views after the screen goes away.
 */
package com.renvarix.identify.mtui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.renvarix.identify.R;
import com.renvarix.identify.listener.LoginAndRegisterListener;
import com.renvarix.identify.manager.RegAndLogManager;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.StringUtils;

import org.xutils.view.annotation.ViewInject;

/**
 * Registers with phone, SMS code and password, then logs in with the same credentials. Both
 * requests report back through responseListener, so isRegistered tells which step a response
 * belongs to.
 */
public class RegisterActivity extends BaseActivity implements LoginAndRegisterListener, DialogInterface.OnClickListener {

    private String mPageName = RegisterActivity.class.getSimpleName();

    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    @ViewInject(R.id.ev_phone_number)
    private EditText mEtPhone;
    @ViewInject(R.id.tv_get_auth_code)
    private TextView mTvGetAuthCode;
    @ViewInject(R.id.et_auth_code)
    private EditText mEtAuthCode;
    @ViewInject(R.id.et_password)
    private EditText mEtPassword;
    @ViewInject(R.id.ll_invite)
    private LinearLayout mLlInvite;
    @ViewInject(R.id.et_invited_code)
    private EditText mEtInvitedCode;
    @ViewInject(R.id.tv_what_invite_code)
    private TextView mTvWhatInviteCode;
    @ViewInject(R.id.btn_register)
    private Button mBtnRegister;
    @ViewInject(R.id.tv_show_invite)
    private TextView mTvShowInvite;
    @ViewInject(R.id.tv_agreement)
    private TextView mTvAgreement;
    //进度条
    private LoadingDialog mProgressDialog;
    //验证码TimeOut时间 60s
    private final int AUTH_CODE_TIME_OUT = 60;
    //创建Handler
    private Handler mAuthCodeTimeHandler;
    /**
     * Seconds left on the code countdown. Above zero means a countdown is running, which blocks a
     * new code request. onClick sets it to AUTH_CODE_TIME_OUT and the handler counts it down.
     */
    private int mTimeCount = 0;
    //用户名
    private String phone;
    //密码
    private String password;
    //是否已经注册
    private boolean isRegistered = false;
    //是否显示邀请码布局
    private boolean isShowingInviteLayout = false;

    public RegisterActivity() {
        //初始化Handler
        mAuthCodeTimeHandler = new Handler() {
            // Each message shows the current count, decrements it and reposts itself after 1000
            // ms. Starting at 60, the label reads 60 down to 1, one value per second. The message
            // that then finds 0 resets the button.
            public void handleMessage(Message msg) {
                if (mTimeCount > 0) {
                    mTvGetAuthCode.setText(StringUtils.getString(mTimeCount, getString(R.string.unit_second)));
                    mTimeCount--;
                    //发送延时消息
                    mAuthCodeTimeHandler.sendEmptyMessageDelayed(0, 1000);
                } else {//TimeOut
                    // Undoes the disabled look (enabled state, colour, text, background) that
                    // onClick set when the code was requested.
                    mTvGetAuthCode.setEnabled(true);
                    mTvGetAuthCode.setTextColor(getResources().getColor(R.color.blue7));
                    mTvGetAuthCode.setText(R.string.get_identify_code);
                    mTvGetAuthCode.setBackgroundResource(R.drawable.bg_auth_code);
                    //移除消息
                    mAuthCodeTimeHandler.removeMessages(0);
                }
            }
        };
    }

    @Override
    protected void initTitle() {
    }

    @Override
    protected void initContent() {
        // The agreement label is underlined through an HTML u tag.
        mTvAgreement.setText(Html.fromHtml("<u>古玩鉴宝用户协议</u>"));
        // All six views route their clicks to onClick below.
        setOnClickListener(mTvGetAuthCode, mBtnRegister, mTvBack, mTvShowInvite, mTvWhatInviteCode, mTvAgreement);
    }

    @Override
    protected void initFooter() {
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_register;
    }

    @Override
    protected void getIntentData() {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void attachData() {
    }

    @Override
    protected void refreshData() {
    }

    @Override
    public void onClick(View v) {
        // Read on every click of any view, so the field always holds the trimmed number from the
        // latest click. The code request, the registration and the later login all use this value.
        phone = mEtPhone.getText().toString().trim();
        switch (v.getId()) {
            case R.id.tv_get_auth_code:
                //check phone num
                if (StringUtils.isNullOrEmpty(phone) || !StringUtils.checkPhoneNumber(phone)) {
                    DialogUtils.showShortPromptToast(mContext, R.string.tip_wrong_number);
                    return;
                }
                // A tap during a running countdown does nothing, so only one code request goes out
                // per countdown.
                if (mTimeCount <= 0) {
                    //发送请求
                    RegAndLogManager.getsInstance(mContext).sendAuthCode(mContext, phone);
                    // Disabled so the label cannot be tapped again until the handler restores it.
                    mTvGetAuthCode.setEnabled(false);
                    mTvGetAuthCode.setTextColor(getResources().getColor(R.color.black3));
                    mTvGetAuthCode.setBackgroundResource(R.drawable.bg_auth_code2);
                    //start countdown
                    mTimeCount = AUTH_CODE_TIME_OUT;
                    // The first message is sent at once, so the label shows 60 immediately rather
                    // than after a second.
                    mAuthCodeTimeHandler.sendEmptyMessage(0);
                }
                break;
            case R.id.tv_show_invite:
                // Toggles the invite section. INVISIBLE hides it but keeps its space in the
                // layout.
                if (!isShowingInviteLayout) {
                    isShowingInviteLayout = true;
                    mLlInvite.setVisibility(View.VISIBLE);
                    mTvWhatInviteCode.setVisibility(View.VISIBLE);
                    mTvShowInvite.setText("收起");
                } else {
                    isShowingInviteLayout = false;
                    mLlInvite.setVisibility(View.INVISIBLE);
                    mTvWhatInviteCode.setVisibility(View.INVISIBLE);
                    mTvShowInvite.setText("邀请码注册");
                }
                break;
            case R.id.tv_what_invite_code://show dialog
                // The dialog's button callback is this activity's onClick(DialogInterface, int),
                // which does nothing.
                DialogUtils.showWarnDialog(mContext, "邀请码", getResources().getString(R.string.what_invite_code), this);
                break;
            case R.id.btn_register:
                String authCode = mEtAuthCode.getText().toString().trim();
                password = mEtPassword.getText().toString().trim();
                // Checks run in order: phone, then code, then password. The first failure shows a
                // toast and stops. A password of length 5 is rejected and length 6 passes.
                if (StringUtils.isNullOrEmpty(phone)) {
                    DialogUtils.showLongPromptToast(mContext, "手机号不能为空！");
                    return;
                }
                if (StringUtils.isNullOrEmpty(authCode)) {
                    DialogUtils.showLongPromptToast(mContext, "验证码不能为空！");
                    return;
                }
                if (StringUtils.isNullOrEmpty(password) || password.length() < 6) {
                    DialogUtils.showLongPromptToast(mContext, "密码长度需大于6位数！");
                    return;
                }
                String invitedCode = mEtInvitedCode.getText().toString().trim();
                // A dialog is created only when none exists. responseListener dismisses it and
                // sets it to null.
                if (mProgressDialog == null) {
                    mProgressDialog = DialogUtils.showLoadingDialog(mContext, getString(R.string.registering));
                }
                // Cleared so the reply to this request is handled as the registration step.
                isRegistered = false;
                RegAndLogManager.getsInstance(mContext).register(mContext, phone, password, authCode, invitedCode, this);
                break;
            case R.id.tv_agreement:
                Intent intent = new Intent(this, WebViewActivity.class);
                intent.putExtra("web_url", "http://www.appraisal-host.example:8081/IdentifyServer/jsp/agreement.jsp");
                intent.putExtra("web_title", "用户协议");
                jump(intent);
                break;
            case R.id.tv_back:
                finish();
                break;
        }
    }

    @Override
    public void responseListener(boolean isSuccess, String message) {
        // The loading dialog is closed for every reply, whether it belongs to registration or
        // login.
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        // The first success is registration, which triggers a login with the stored phone and
        // password; a second success with isRegistered set is the login result.
        if (isSuccess && !isRegistered) {
            //toast register success
            DialogUtils.showLongPromptToast(mContext, message);
            // Set before login starts, so the login reply falls into the isRegistered branches
            // below.
            isRegistered = true;
            mProgressDialog = DialogUtils.showLoadingDialog(mContext, getString(R.string.logining));
            RegAndLogManager.getsInstance(mContext).login(mContext, phone, password, this);
        } else if (isSuccess && isRegistered) {
            // Sends a FINISH_LOGIN_ACTIVITY broadcast for any receiver registered for that action,
            // then closes this screen.
            Intent intent = new Intent("FINISH_LOGIN_ACTIVITY");
            sendBroadcast(intent);
            //toast login success
            DialogUtils.showLongPromptToast(mContext, message);
            finish();
        } else if (!isSuccess && !isRegistered) {
            // A failed registration keeps the screen open so the user can correct the input and
            // retry.
            DialogUtils.showLongPromptToast(mContext, message);
        } else if (!isSuccess && isRegistered) {
            // Registration succeeded but login failed. The message is shown and the screen closes
            // anyway.
            DialogUtils.showLongPromptToast(mContext, message);
            finish();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }

    @Override
    protected void onDestroy() {
        //set time zero
        if (mTimeCount > 0) {
            // Zeroing the count and removing pending messages ends the countdown loop.
            mTimeCount = 0;
            //remove message
            mAuthCodeTimeHandler.removeMessages(0);
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page start and end are paired in onResume and onPause, keyed by mPageName.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
}
