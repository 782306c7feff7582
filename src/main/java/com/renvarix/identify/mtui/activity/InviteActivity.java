/*
 * Shows the user's invite code, coin total and invite count, fetched by a POST when the screen
 * sets up, and lets the user share a picture of the invite panel or go rate the app to earn coins.
 * Replies pass through StringToBeanTask, which turns the JSON into beans before the listeners
 * update the views. isEvaluate links the rating steps: a click sets it from AppUtils.goEvaluate,
 * refreshData posts the evaluation request while it is true, and EvaluateListener clears it on a
 * converted reply or an error. The evaluated flag kept by UserInfoUtils lets initContent show the
 * rated state before the server answers.
 */
package com.renvarix.identify.mtui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.BooleanResponse;
import com.renvarix.identify.domain.InviteCodeResponse;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.mtui.popupwindow.CustomShareBoard;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.AppUtils;
import com.renvarix.identify.utils.BitmapUtils;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.StringUtils;
import com.renvarix.identify.utils.UserInfoUtils;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 文件描述：邀请界面
 */
public class InviteActivity extends BaseActivity {

	@ViewInject(R.id.tv_title)
	private TextView mTvTitle;
	@ViewInject(R.id.tv_back)
	private TextView mTvBack;
	@ViewInject(R.id.tv_invite)
	private TextView mTvInvite;
	@ViewInject(R.id.tv_invite_code)
	private TextView mTvInviteCode;
	@ViewInject(R.id.tv_integral)
	private TextView mTvIntegral;
	@ViewInject(R.id.tv_invite_count)
	private TextView mTvInviteCount;
	@ViewInject(R.id.iv_gubi)
	private ImageView mIvGubi;
	@ViewInject(R.id.tv_gubi_tx)
	private TextView mTvGubiTx;
	@ViewInject(R.id.ll_activity_invite)
	private LinearLayout mLlInvite;
	@ViewInject(R.id.ll_make_gubi)
	private LinearLayout mLlMakeGubi;
	/**
	 * Set while the invite-code request is pending; each InviteListener outcome dismisses it and
	 * sets it back to null.
	 */
	private LoadingDialog mProgressDialog;

	private CustomShareBoard mShareBoard;
	/**
	 * True after goEvaluate reports that the rating step was opened, until EvaluateListener gets
	 * an answer or an error.
	 */
	private boolean isEvaluate = false;
	/**
	 * Path of the saved snapshot of the invite panel, made on the first share and reused after
	 * that.
	 */
	private String mImageFileAbsPath;

	@Override
	protected void getIntentData() {

	}

	@Override
	protected void attachData() {

	}

	@Override
	protected void initData() {
		// The dialog is only created when none is held, so calling initData again while a request
		// is pending does not stack a second one.
		if (mProgressDialog == null) {
			mProgressDialog = DialogUtils.showLoadingDialog(mContext
					, getString(R.string.data_download));
		}
		x.http().request(HttpMethod.POST, NetConstant.getInviteCodeParams(mContext, UserInfoUtils.getUserId(mContext)), new InviteListener());
	}

	@Override
	protected void initFooter() {

	}

	@Override
	protected void initTitle() {
		mTvTitle.setText("赚古币");
	}

	@Override
	protected void initContent() {
		// A locally stored evaluated flag switches the coin control to its rated look at once;
		// InviteListener may later set either look from the server's u_evaluate.
		if (UserInfoUtils.getEvaluate(mContext)) {
			mIvGubi.setVisibility(View.GONE);
			mTvGubiTx.setText("已好评");
			mTvGubiTx.setTextColor(getResources().getColor(R.color.white));
			UserInfoUtils.setEvaluate(mContext, true);
		}
		setOnClickListener(mTvBack,
				mTvInvite
				, mLlMakeGubi);
	}

	@Override
	protected void refreshData() {
		// Only a rating step started from this screen sends the evaluation request, so calling
		// refreshData again without one posts nothing.
		if (isEvaluate) {
			x.http().request(HttpMethod.POST,
					NetConstant.getEvaluateParams(mContext, UserInfoUtils.getUserId(mContext))
					, new EvaluateListener());
		}
	}

	@Override
	protected int setLayoutViewId() {
		return R.layout.activity_invite;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

			case R.id.tv_back:
				finish();
				break;
			case R.id.tv_invite:
				showShareBoard();
				break;

			case R.id.ll_make_gubi:
				// Which action runs depends on the label, which InviteListener sets to 赚古币 when
				// the server says the app is not rated yet and to 已好评 otherwise.
				String desc = mTvGubiTx.getText().toString().trim();
				if ("赚古币".equals(desc)) {
					isEvaluate = AppUtils.goEvaluate(mContext);
				} else {
					DialogUtils.showLongPromptToast(mContext, "已好评");
				}
				break;

			default:
				break;
		}
	}

	private void showShareBoard() {
		// Sharing needs a login; a logged-out user is sent to LoginActivity with a toast, and no
		// share board is built.
		if (!UserInfoUtils.checkUserLogin(this)) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			jump(intent);
			DialogUtils.showShortPromptToast(mContext, R.string.not_login);
			return;
		}
		mShareBoard = new CustomShareBoard(this);
		mShareBoard.setShareType("SHARE_EXPERT");
		if (TextUtils.isEmpty(mImageFileAbsPath)) {
			// The panel view is drawn into a bitmap and saved under a fixed file name; the path is
			// kept so later shares skip this step.
			mImageFileAbsPath = BitmapUtils
					.saveBitmap(this, BitmapUtils.convertViewToBitmap(mLlInvite), "order_detail_share.png");
		}
		// The share title is the prefix string, ": " and 邀请好友 joined together, sent with the
		// snapshot path and the app's store page link.
		mShareBoard.setShareContent(StringUtils.getString(getString(R.string.plaything_share_title_prefix)
				, ": ", "邀请好友")
				, mImageFileAbsPath
				, "https://sj.qq.com/myapp/detail.htm?apkName=com.renvarix.identify");
		mShareBoard.applyBlur();
		mShareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	private class InviteListener implements Callback.CommonCallback<String>,
			StringToBeanTask.ConvertListener<InviteCodeResponse> {

		@Override
		public void onSuccess(String result) {
			new StringToBeanTask<>(InviteCodeResponse.class, this).execute(result);
		}

		@Override
		public void onConvertSuccess(InviteCodeResponse resultBean) {
			if (!resultBean.isError()) {
				InviteCodeResponse.DataBean bean = resultBean.getData();
				// An empty or "0" u_evaluate counts as not rated and shows the red 赚古币 control;
				// any other value shows the white rated state.
				if (TextUtils.isEmpty(bean.getU_evaluate()) || "0".equals(bean.getU_evaluate())) {
					mIvGubi.setVisibility(View.VISIBLE);
					mTvGubiTx.setText("赚古币");
					mTvGubiTx.setTextColor(getResources().getColor(R.color.red2));
				} else {
					mIvGubi.setVisibility(View.GONE);
					mTvGubiTx.setText("已好评");
					mTvGubiTx.setTextColor(getResources().getColor(R.color.white));
				}
				mTvInviteCode.setText(bean.getU_invite_code());
				mTvIntegral.setText("总古币" + bean.getU_integral());
				mTvInviteCount.setText("您已邀请" + bean.getU_invite_count() + "人");
			}
			// The dialog is closed whether or not the response carried an error flag, so the
			// screen never stays blocked after a converted reply.
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}

		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}

		@Override
		public void onFinished() {

		}

		@Override
		public void onConvertFailed() {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
				mProgressDialog = null;
			}
		}
	}

	/**
	 * Handles the reply to the evaluation request that refreshData sends after a rating step.
	 */
	private class EvaluateListener implements Callback.CommonCallback<String>,
			StringToBeanTask.ConvertListener<BooleanResponse> {

		@Override
		public void onSuccess(String result) {
			new StringToBeanTask<>(BooleanResponse.class, this).execute(result);
		}

		@Override
		public void onConvertSuccess(BooleanResponse resultBean) {
			// Cleared before the error check so that a later refreshData does not post the same
			// evaluation again, whatever the server answered.
			isEvaluate = false;
			if (!resultBean.isError()) {
				mIvGubi.setVisibility(View.GONE);
				mTvGubiTx.setText("已好评");
				mTvGubiTx.setTextColor(getResources().getColor(R.color.white));
				UserInfoUtils.setEvaluate(mContext, true);
			}
			// The server's message is toasted for both success and error responses.
			DialogUtils.showLongPromptToast(mContext, resultBean.getMessage());
		}

		@Override
		public void onCancelled(CancelledException cex) {

		}

		@Override
		public void onError(Throwable ex, boolean isOnCallback) {
			// A failed request also clears the flag, so the evaluation is not retried until the
			// user taps the coin control again.
			isEvaluate = false;
		}

		@Override
		public void onFinished() {

		}

		@Override
		public void onConvertFailed() {

		}
	}

}
