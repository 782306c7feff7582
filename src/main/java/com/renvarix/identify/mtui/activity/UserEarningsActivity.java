/*
 * Runs the earnings screen. It loads the user's contact, the contact switch state and the earnings
 * total from the server, and lets the user save a new contact, flip the switch or ask to withdraw.
 * Each action posts a request through xUtils with its own callback inner class. That class passes
 * the raw reply string to StringToBeanTask, and the parsed result then updates the views and the
 * fields mEarningsFlag, mUserContact and mEarnings. All three request paths share one loading
 * dialog in mProgressDialog: it is created only when null, and every callback dismisses it and
 * sets it back to null.
 */
package com.renvarix.identify.mtui.activity;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.BooleanResponse;
import com.renvarix.identify.domain.ContactInfoResponse;
import com.renvarix.identify.domain.StringDataResponse;
import com.renvarix.identify.mtui.dialog.ConfirmAlertDialog;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.StringUtils;
import com.renvarix.identify.utils.UserInfoUtils;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * //添加联系方式信息
 * //取用户联系方式
 * //非空未确认联系方式
 * //收益开关打开，关闭
 */

public class UserEarningsActivity extends BaseActivity implements ConfirmAlertDialog.OnConfirmListener {

    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.et_add_phone)
    private EditText mEtAddPhone;

    @ViewInject(R.id.tv_confirm)
    private TextView mTvConfirm;
    @ViewInject(R.id.tv_question)
    private TextView mTvQuestion;
    @ViewInject(R.id.tv_earnings_tx)
    private TextView mTvEarningsTx;
    @ViewInject(R.id.tv_switch)
    private TextView mTvContactSwitch;

    @ViewInject(R.id.tv_my_earnings)
    private TextView mTvMyEarnings;
    @ViewInject(R.id.tv_withdrawal)
    private TextView mTvWithdraw;


    /**
     * Null means no loading dialog is showing. Each request path checks this before creating one,
     * so a second dialog is never stacked over the first.
     */
    private LoadingDialog mProgressDialog;

    /**
     * Holds the switch state as "0" or "1", as last reported by the server. The switch button
     * sends the opposite value. It starts at "1", so a tap before the first load finishes sends
     * "0".
     */
    private String mEarningsFlag = "1";//收益开关标志
    /**
     * Filled by the server reply and, after a successful save, with the text that was sent.
     * AddContactListener shows it as the hint after a successful save.
     */
    private String mUserContact;//用户已设置的联系方式
    /**
     * Set from the trimmed edit text on confirm. onConfirm and AddContactListener read it later,
     * so it must be assigned before either of them runs.
     */
    private String mNewContact;//待保存的联系方式
    /**
     * Kept so that onConfirm can dismiss the dialog that called it. It is assigned only on the
     * confirm path that shows the dialog.
     */
    private ConfirmAlertDialog confirmAlertDialog;
    /**
     * Stays 0 until the first contact-info reply parses, so withdrawal is refused until then.
     */
    private float mEarnings = 0f;

    @Override
    protected void getIntentData() {

    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_user_earnings;
    }

    @Override
    protected void initTitle() {
        mTvTitle.setText("我的收益");
        // Routes these five views to onClick, which dispatches on the view id. The edit text and
        // the earnings labels get no click listener.
        setOnClickListener(mTvBack, mTvContactSwitch, mTvWithdraw, mTvConfirm, mTvQuestion);
    }

    @Override
    protected void initContent() {

    }

    @Override
    protected void initFooter() {

    }

    @Override
    protected void initData() {
        if (mProgressDialog == null) {
            mProgressDialog = DialogUtils.showLoadingDialog(mContext,
                    getString(R.string.data_download));
        }
        // Fetches the contact info when the screen loads. GetContactInfoListener fills in the
        // views when the reply arrives.
        x.http().request(HttpMethod.POST, NetConstant.getContactInfoParams(mContext),
                new GetContactInfoListener());
    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void attachData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_confirm:
                mNewContact = mEtAddPhone.getText().toString().trim();
                // Blank or whitespace-only input is rejected before any request or dialog.
                if (StringUtils.isNullOrEmpty(mNewContact)) {
                    DialogUtils.showLongPromptToast(mContext, R.string.null_contact);
                    return;
                }
                // If the user earlier chose not to be asked again, the request is sent at once.
                // The return stops the confirm dialog from also opening.
                if (UserInfoUtils.getCheckNotPromptAddContactFlg(this)) {
                    if (mProgressDialog == null) {
                        mProgressDialog = DialogUtils.showLoadingDialog(mContext,
                                getString(R.string.data_download));
                    }
                    x.http().request(HttpMethod.POST, NetConstant.getAddContactParams
                                    (mContext, mNewContact),
                            new AddContactListener());
                    return;
                }

                // No request is sent here. It is sent from onConfirm, because this activity is
                // passed as the dialog's listener.
                confirmAlertDialog = DialogUtils.showConfirmDialog(this,
                        StringUtils.getResString(this, R.string.add_contact_tile),
                        StringUtils.getResString(this, R.string.add_contact_hint),
                        this);
                break;
            case R.id.tv_question:
                DialogUtils.showWarnDialog(mContext, R.string.my_earnings, R.string.what_my_earnings, null);
                break;
            case R.id.tv_switch:
                if (mProgressDialog == null) {
                    mProgressDialog = DialogUtils.showLoadingDialog(mContext,
                            getString(R.string.data_download));
                }
                // Sends the opposite of the current state: "0" becomes "1", and "1" or any other
                // value becomes "0". The views change only when the server's reply names the new
                // state.
                String flag = "0".equals(mEarningsFlag) ? "1" : "0";
                x.http().request(HttpMethod.POST, NetConstant.getContactSwitchParams(mContext,
                        flag),
                        new SwitchContactListener());
                break;
            case R.id.tv_withdrawal://满10元才能提现
                // Amounts below 10 are refused. For example, 9.5 shows the toast, while 10.0 opens
                // the withdrawal dialog.
                if (mEarnings < 10f) {
                    DialogUtils.showLongPromptToast(mContext, "满10元可提现！");
                    return;
                }
                DialogUtils.showWarnDialog(mContext, R.string.withdrawal, R.string.withdraw_content, null);
                break;
        }
    }

    //    不再提示用户添加联系方式
    @Override
    public void onConfirm(boolean notPromptAgain) {
        // Only a true choice is saved. A false one never clears an earlier stored choice, and the
        // request is sent either way.
        if (notPromptAgain) {
            UserInfoUtils.setCheckNotPromptAddContactFlg(this, notPromptAgain);
        }
        if (mProgressDialog == null) {
            mProgressDialog = DialogUtils.showLoadingDialog(mContext,
                    getString(R.string.data_download));
        }
        // Uses the mNewContact captured in onClick, because the dialog itself carries no text.
        x.http().request(HttpMethod.POST, NetConstant.getAddContactParams
                        (mContext, mNewContact),
                new AddContactListener());
        // The dialog is closed after the request has been started. The loading dialog stays up
        // until a callback clears it.
        confirmAlertDialog.dismiss();
    }

    /**
     * 获取联系方式信息
     */
    private class GetContactInfoListener implements Callback.CommonCallback<String
            >, StringToBeanTask.ConvertListener<ContactInfoResponse> {

        @Override
        public void onSuccess(String result) {
            // StringToBeanTask turns the raw reply into a ContactInfoResponse. This same object is
            // passed as its listener, so the result comes back to onConvertSuccess or
            // onConvertFailed.
            StringToBeanTask<ContactInfoResponse> task = new
                    StringToBeanTask<>(ContactInfoResponse.class, this);
            task.execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // Network failures are only logged. The user sees the loading dialog close with no
            // message.
            Log.i("tag", ex.toString());
        }

        @Override
        public void onCancelled(CancelledException cex) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        @Override
        public void onFinished() {
            // Every handler runs the same null-checked dismissal. Whichever one runs first closes
            // the dialog, and the others do nothing.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        @Override
        public void onConvertSuccess(ContactInfoResponse response) {

            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // An error reply shows the server's message and leaves all the views and fields as
            // they were.
            if (!response.isError()) {
                ContactInfoResponse.DataBean dataBean = response.getData();
                mUserContact = dataBean.getU_contact();
                // A stored contact shows up as the hint and turns the button into an edit action.
                // Any text the user has typed is left alone.
                if (!StringUtils.isNullOrEmpty(dataBean.getU_contact())) {
                    mEtAddPhone.setHint(dataBean.getU_contact());
                    mTvConfirm.setText("修改");
                } else {
                    mTvConfirm.setText("确定");
                }
                // The switch state is applied after the contact hint, so a "0" replaces that hint
                // with the blocked text. A value other than "0" or "1" leaves the flag and the
                // labels unchanged.
                if ("0".equals(dataBean.getU_contact_switch())) {
                    mEarningsFlag = "0";
                    mTvContactSwitch.setText("打 开");
                    mTvEarningsTx.setText("收益已关闭");
                    mEtAddPhone.setHint("已屏蔽联系方式");
                } else if ("1".equals(dataBean.getU_contact_switch())) {
                    mEarningsFlag = "1";
                    mTvContactSwitch.setText("关 闭");
                    mTvEarningsTx.setText("收益");
                    if (!StringUtils.isNullOrEmpty(mUserContact)) {
                        mEtAddPhone.setHint(mUserContact);
                    }
                }
                // The parsed number is what the withdrawal check in onClick compares against 10.
                mEarnings = Float.valueOf(dataBean.getU_earnings());

                // The display text is the server string with "0" appended, so "12.5" is shown as
                // "12.50".
                mTvMyEarnings.setText(dataBean.getU_earnings() + "0");
//                我的收益
            } else {
                DialogUtils.showLongPromptToast(mContext, response.getMessage());
            }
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
     * 确定，修改联系方式信息
     */
    private class AddContactListener implements Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<BooleanResponse> {

        @Override
        public void onSuccess(String result) {
            StringToBeanTask<BooleanResponse> task = new
                    StringToBeanTask<>(BooleanResponse.class, this);
            task.execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            Log.i("tag", ex.toString());
        }

        @Override
        public void onCancelled(CancelledException cex) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        @Override
        public void onFinished() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        @Override
        public void onConvertSuccess(BooleanResponse response) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // On success the text that was sent becomes the known contact, and the button switches
            // to edit. The field loses focus so the new hint shows.
            if (!response.isError()) {
                mEtAddPhone.clearFocus();
                mUserContact = mNewContact;
                mEtAddPhone.setHint(mUserContact);
                mTvConfirm.setText("修改");
            }
            // The server's message is shown whether or not the reply was an error.
            DialogUtils.showLongPromptToast(mContext, response.getMessage());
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
     * 收益开关 打开及关闭
     */
    private class SwitchContactListener implements Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<StringDataResponse> {

        @Override
        public void onSuccess(String result) {
            StringToBeanTask<StringDataResponse> task = new
                    StringToBeanTask<>(StringDataResponse.class, this);
            task.execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            Log.i("tag", ex.toString());
        }

        @Override
        public void onCancelled(CancelledException cex) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        @Override
        public void onFinished() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        @Override
        public void onConvertSuccess(StringDataResponse response) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            if (!response.isError()) {
                // The view state follows the data in the reply, not the value that was sent.
                // Turning the switch off also clears any typed text.
                if ("0".equals(response.getData())) {
                    mTvContactSwitch.setText("打 开");
                    mTvEarningsTx.setText("收益已关闭");
                    mEtAddPhone.clearFocus();
                    mEtAddPhone.getText().clear();//清除编辑框里面的内容
                    mEtAddPhone.setHint("已屏蔽联系方式");
                    mEarningsFlag = "0";

                } else if ("1".equals(response.getData())) {
                    mTvContactSwitch.setText("关 闭");
                    mTvEarningsTx.setText("收益");
                    mEtAddPhone.clearFocus();
                    // Turning the switch back on restores the saved contact as the hint. If no
                    // contact is known, it shows a prompt to add one instead.
                    if (!StringUtils.isNullOrEmpty(mUserContact)) {
                        mEtAddPhone.setHint(mUserContact);
                    } else {
                        mEtAddPhone.setHint("请添加微信号");
                    }
                    mEarningsFlag = "1";
                }
            } else {
                // The flag is not changed here, so the next tap sends the same value again.
                DialogUtils.showLongPromptToast(mContext, response.getMessage());
            }
        }

        @Override
        public void onConvertFailed() {
            // A reply that cannot be parsed only closes the loading dialog. No message is shown,
            // and the switch state stays as it was.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }
    }

}
