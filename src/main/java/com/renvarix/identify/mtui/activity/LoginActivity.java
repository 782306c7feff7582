/*
 * Takes a phone number and password, checks the phone number format on the device, and passes both
 * to RegAndLogManager, which answers through responseListener. A loading dialog covers the wait,
 * and a successful login closes the screen. Links open registration and password recovery. A
 * broadcast receiver for the FINISH_LOGIN_ACTIVITY action lets another screen close this one, and
 * mFinishReceiverRegistered records whether that receiver is registered so it is unregistered only
 * while registered.
 */
package com.renvarix.identify.mtui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
 * 文件描述： 登录界面
 */
public class LoginActivity extends BaseActivity implements LoginAndRegisterListener {

	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.et_phone)
	private EditText mEtPhone;
	@ViewInject(R.id.et_password)
	private EditText mEtPassword;
	@ViewInject(R.id.btn_login)
	private Button mBtnLogin;
	@ViewInject(R.id.tv_forget)
	private TextView mTvForgetPwd;
	@ViewInject(R.id.tv_register)
	private TextView mTvRegister;
	@ViewInject(R.id.tv_back)
	private TextView mTvBack;
	private LoadingDialog mProgressDialog;
	/**
	 * Page name reported to MobclickAgent when the screen starts and ends.
	 */
	private String mPageName = LoginActivity.class.getSimpleName();
	private String targetActivity;
	private boolean mFinishReceiverRegistered;
	/**
	 * Unregisters itself and clears the flag before finishing, so onDestroy does not unregister it
	 * again; unregistering a receiver that is not registered throws IllegalArgumentException.
	 */
	private BroadcastReceiver mFinishReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			unregisterReceiver(this);
			mFinishReceiverRegistered = false;
			finish();
		}
	};

	@Override
	protected void getIntentData() {
		Intent intent = getIntent();
		targetActivity = intent.getStringExtra("target_activity");
	}

	@Override
	protected void attachData() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initFooter() {

	}

	@Override
	protected void initTitle() {
		// The back control is hidden here, so leaving happens through a login, a broadcast or the
		// system back key.
		mTvBack.setVisibility(View.GONE);
		mTvTitle.setText("登录");
	}

	@Override
	protected void initContent() {
		setOnClickListener(mBtnLogin, mTvRegister, mTvForgetPwd);
	}

	@Override
	protected void refreshData() {

	}

	@Override
	protected int setLayoutViewId() {
		return R.layout.activity_login;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_login:
				String phone = mEtPhone.getText().toString().trim();
				String password = mEtPassword.getText().toString().trim();
				// An empty or wrongly formatted phone number stops here with a toast, before any
				// dialog or network call.
				if (StringUtils.isNullOrEmpty(phone) || !StringUtils.checkPhoneNumber(phone)) {
					DialogUtils.showLongPromptToast(mContext, R.string.login_check_phone);
					return;
				}
				// The dialog is stored before the login call so responseListener can close it when
				// the reply comes.
				mProgressDialog = DialogUtils.showLoadingDialog(mContext, getString(R.string.logining));
				RegAndLogManager.getsInstance(mContext).login(mContext, phone, password, this);
				break;
			case R.id.tv_register:
				jump(mContext, RegisterActivity.class);
				break;
			case R.id.tv_forget:
				jump(mContext, ForgetPswActivity.class);
				break;
		}
	}


	@Override
	public void responseListener(boolean success, String message) {
		// The click created mProgressDialog before the login call; a second reply, after a tap
		// made while the first login was pending, finds it already cleared.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
			mProgressDialog = null;
		}
		DialogUtils.showLongPromptToast(mContext, message);
		// On failure the screen stays open, and the toast above shows the returned message.
		if (success) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		IntentFilter filter = new IntentFilter();
		// The action must match the one in the broadcast sent by the screen that wants this one
		// closed.
		filter.addAction("FINISH_LOGIN_ACTIVITY");
		registerReceiver(mFinishReceiver, filter);
		mFinishReceiverRegistered = true;
		// Paired with the page end and pause calls in onPause, so each visible stretch is counted
		// as one page view.
		MobclickAgent.onPageStart(mPageName);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(mPageName);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Releases the registration that no broadcast used, e.g. after a login on this screen.
		if (mFinishReceiverRegistered) {
			unregisterReceiver(mFinishReceiver);
		}
		super.onDestroy();
	}
}
