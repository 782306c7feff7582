/*
 * Lets the user pay for a contact exchange on an order and reports the outcome to the caller. The
 * user either leaves their own contact id and a bid, at price 1, or buys the other user's contact,
 * at price 3. On start it fetches the other user's contact and its switch, which decide whether
 * the buy option can be chosen. Change listeners keep each pair of radio buttons exclusive and
 * also set the price, the mode and which input rows are visible. Pressing pay validates the form
 * and posts a payment request, then hands the returned charge data to Amengnn; onActivityResult
 * turns the reply into a result intent or an error dialog.
 */
package com.renvarix.identify.mtui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.ContactToUserResponse;
import com.renvarix.identify.domain.CustomPay;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.pay.Amengnn;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.StringUtils;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ContactPayActivity extends BaseActivity {
    /**
     * Channel names sent to the server by doPay; the checked pay radio button decides which one is
     * used.
     */
    private static final String CHANNEL_WECHAT = "wxpay";
    private static final String CHANNEL_ALIPAY = "alipay";

    @ViewInject(R.id.rl_contact)
    private RelativeLayout mRlWechatContact;
    @ViewInject(R.id.rl_container_bid)
    private RelativeLayout mRlContactBid;
    @ViewInject(R.id.ll_get_contact)
    private LinearLayout mLlGetContact;
    @ViewInject(R.id.ll_set_contact)
    private LinearLayout mLlSetContact;
    @ViewInject(R.id.ll_alipay)
    private LinearLayout mLlAliPay;
    @ViewInject(R.id.ll_weixin_pay)
    private LinearLayout mLlWeChatPay;
    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    @ViewInject(R.id.btn_pay_to)
    private Button mBtnPayTo;
    @ViewInject(R.id.rb_getContact)
    private RadioButton mRbGetContact;
    @ViewInject(R.id.rb_setContact)
    private RadioButton mRbSetContact;
    @ViewInject(R.id.iv_select_weixin)
    private RadioButton mRbWeChatPay;
    @ViewInject(R.id.iv_select_alipay)
    private RadioButton mRbAliPay;
    @ViewInject(R.id.tv_contact_pay)
    private TextView mTvContactPay;
    @ViewInject(R.id.et_user_contact)
    private EditText mEtUserContact;
    @ViewInject(R.id.et_bid)
    private EditText mEtUserBid;

    /**
     * Loading dialog shared by both requests. ContactToUserListener nulls the field after
     * dismissing it, while doPay always replaces it with a new dialog.
     */
    private LoadingDialog mProgressDialog;

    private String mToUserId;
    private String orderId;
    private String mUserbid;
    private String mWechat;
    /**
     * Whole price as a string; every display appends ".00", so "3" is shown as "¥ 3.00".
     */
    private String mPayPrice = "";
    /**
     * Mode flag: 1 means the user supplies their own contact and a bid, 0 means buying the other
     * user's contact. It is kept paired with mPayPrice ("1" and "3"), and onActivityResult relies
     * on that pairing.
     */
    private int mSetGetMethod = 1;
    /**
     * Both fields are filled by the contact lookup response. A switch of "0", or an empty contact,
     * stops the buy option from being selected.
     */
    private String mToUserContact;
    private String mToUserSwitch;

    @Override
    protected void getIntentData() {
        orderId = getIntent().getStringExtra("order_id");
        mToUserId = getIntent().getStringExtra("user_id");
    }

    @Override
    protected void initData() {
        // Only creates a dialog if none exists; the lookup callbacks dismiss it.
        if (mProgressDialog == null) {
            mProgressDialog = DialogUtils.showLoadingDialog(mContext, getString(R.string.data_download));
        }
        // The reply is handled by ContactToUserListener, which stores the contact and switch used
        // by the buy-option checks.
        x.http().request(HttpMethod.POST, NetConstant.getContactToUserParams(mContext, mToUserId), new ContactToUserListener());
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_contact_pay;
    }

    @Override
    protected void initTitle() {
        setOnClickListener(mLlGetContact, mLlSetContact, mLlWeChatPay, mLlAliPay, mBtnPayTo, mTvBack);

        // The listeners are attached before the default checks below, so checking the set-contact
        // button runs its listener and applies that mode's price and visible rows.
        checkedContactMethod(mRbGetContact, true, false);
        checkedContactMethod(mRbSetContact, false, true);
        checkedPayMethod(mRbWeChatPay, true, false);
        checkedPayMethod(mRbAliPay, false, true);

        mRbSetContact.setChecked(true);
        mRbWeChatPay.setChecked(true);

        // Repeats what the set-contact listener applies, so these defaults hold even when the
        // button was already checked and no change event fired.
        mSetGetMethod = 1;
        mPayPrice = "1";
    }

    @Override
    protected void initContent() {
        mTvContactPay.setText("¥ ".concat(mPayPrice).concat(".00"));
    }

    @Override
    protected void initFooter() {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_get_contact:
                // Same gate as in checkedContactMethod. Returning here stops the radio from being
                // checked at all.
                if ("0".equals(mToUserSwitch) || StringUtils.isNullOrEmpty(mToUserContact)) {
                    DialogUtils.showLongPromptToast(mContext, R.string.contact_switch);
                    return;
                }
                // The listener from checkedContactMethod also runs on this change and applies the
                // same price, mode and visibility.
                mRbGetContact.setChecked(true);
                mSetGetMethod = 0;
                mPayPrice = "3";
                mTvContactPay.setText("¥ ".concat(mPayPrice).concat(".00"));
                mRlWechatContact.setVisibility(View.GONE);
                mRlContactBid.setVisibility(View.GONE);
                break;
            case R.id.ll_set_contact:
                mRbSetContact.setChecked(true);

                mSetGetMethod = 1;
                mPayPrice = "1";
                mTvContactPay.setText("¥ ".concat(mPayPrice).concat(".00"));
                mRlWechatContact.setVisibility(View.VISIBLE);
                mRlContactBid.setVisibility(View.VISIBLE);
                break;
            case R.id.ll_weixin_pay:
                mRbWeChatPay.setChecked(true);
                break;
            case R.id.ll_alipay:
                mRbAliPay.setChecked(true);
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_pay_to:
                // Only the set-contact mode needs the form; buying a contact goes straight to
                // payment. The contact id and bid are kept in fields and returned to the caller
                // after a successful payment; they are not part of the payment request.
                if (mRbSetContact.isChecked()) {
                    mWechat = mEtUserContact.getText().toString().trim();
                    mUserbid = mEtUserBid.getText().toString().trim();
                    if (StringUtils.isNullOrEmpty(mWechat)) {
                        DialogUtils.showLongPromptToast(mContext, "微信号不能为空！");
                        return;
                    }
                    if (StringUtils.isNullOrEmpty(mUserbid)) {
                        DialogUtils.showLongPromptToast(mContext, "出价金额不能为空！");
                        return;
                    }
                    if (!StringUtils.isPositiveInteger(mUserbid)) {
                        DialogUtils.showLongPromptToast(mContext, "出价金额限正整数！");
                        return;
                    }
                }
                doPay();
                break;
        }
    }

    public void doPay() {
        // A new dialog is created on every call and replaces the field; CustomPaymentListener
        // dismisses it.
        mProgressDialog = DialogUtils.showLoadingDialog(mContext, getString(R.string.turn_pay_loading));
        // If neither pay radio is checked, the channel stays empty. If both were checked, alipay
        // wins because it is tested last.
        String channel = "";
        if (mRbWeChatPay.isChecked()) {
            channel = CHANNEL_WECHAT;
        }
        if (mRbAliPay.isChecked()) {
            channel = CHANNEL_ALIPAY;
        }
        // CustomPaymentListener handles the reply and passes the charge data to
        // Amengnn.createPayment.
        x.http().request(HttpMethod.POST, NetConstant.getContactPayParams(mContext, orderId, channel, mPayPrice, mToUserId), new CustomPaymentListener());
    }

    /**
     * Adds a listener that, when radioButton becomes checked, forces both contact radios to the
     * given states, so the two act as one exclusive group. The buy button is wired with (true,
     * false) and the set button with (false, true); the flags pick the price, the mode and which
     * input rows show.
     */
    private void checkedContactMethod(RadioButton radioButton, final boolean getContact, final boolean setContact) {
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // CompoundButton notifies only on a real change. Re-checking the already
                    // checked button does nothing, and unchecking the other button fires its
                    // listener with isChecked false, which is ignored.
                    mRbGetContact.setChecked(getContact);
                    mRbSetContact.setChecked(setContact);
                    if (getContact) {
                        if ("0".equals(mToUserSwitch) || StringUtils.isNullOrEmpty(mToUserContact)) {
                            DialogUtils.showLongPromptToast(mContext, R.string.contact_switch);
                            // Reverting checks the set-contact button. Its own listener then
                            // applies price "1" and mode 1 and shows the input rows, so the screen
                            // ends in set-contact state.
                            mRbGetContact.setChecked(!getContact);
                            mRbSetContact.setChecked(!setContact);
                            return;
                        }
                        mPayPrice = "3";
                        mSetGetMethod = 0;
                        mRlWechatContact.setVisibility(View.GONE);
                        mRlContactBid.setVisibility(View.GONE);
                    } else {
                        mPayPrice = "1";
                        mSetGetMethod = 1;
                        mRlWechatContact.setVisibility(View.VISIBLE);
                        mRlContactBid.setVisibility(View.VISIBLE);
                    }
                    mTvContactPay.setText("¥ ".concat(mPayPrice).concat(".00"));
                }
            }
        });
    }

    /**
     * Same exclusivity trick for the two pay radios; it changes no other state.
     */
    private void checkedPayMethod(RadioButton radioButton, final boolean weChatPay, final boolean aliPay) {
        radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRbWeChatPay.setChecked(weChatPay);
                    mRbAliPay.setChecked(aliPay);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only replies from the payment started by CustomPaymentListener are handled. Any other
        // result code leaves the screen open with nothing shown.
        if (requestCode == Amengnn.REQUEST_CODE_PAYMENT) {
            if (resultCode == RESULT_OK) {
                String resultAmengnn = data.getExtras().getString("pay_result");

                if ("success".equals(resultAmengnn)) {
                    DialogUtils.showLongPromptToast(mContext, R.string.pay_success);
                    Intent intent = new Intent();
                    // The result needs mode and price to agree. Mode 1 with "1" returns RESULT_OK
                    // with the order id, contact id and bid. Mode 0 with "3" returns result code 1
                    // with the bought contact. If neither pair matches, the screen finishes
                    // without setting a result.
                    if (mSetGetMethod == 1 && "1".equals(mPayPrice)) {
                        intent.putExtra("order_id", orderId);
                        intent.putExtra("contact_wechat", mWechat);
                        intent.putExtra("order_bid", mUserbid);
                        setResult(RESULT_OK, intent);
                    } else if (mSetGetMethod == 0 && "3".equals(mPayPrice)) {
                        intent.putExtra("touser_contact", mToUserContact);
                        setResult(1, intent);
                    }

                    finish();
                } else {
                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    String extraMsg = data.getExtras().getString("extra_msg"); // 错误信息详细内容
                    // The pay_result value becomes the dialog's first line, with the error details
                    // under it.
                    showMsg(resultAmengnn, errorMsg, extraMsg);
                }
            }
        }
    }

    /**
     * Builds the message from the title plus each non-empty detail on its own line. For example,
     * title "fail", msg1 "no network" and msg2 null give "fail\nno network".
     */
    public void showMsg(String title, String msg1, String msg2) {
        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            str += "\n" + msg1;
        }
        if (null != msg2 && msg2.length() != 0) {
            str += "\n" + msg2;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(str);
        builder.setTitle("提示");
        builder.setPositiveButton("OK", null);
        builder.create().show();
    }

    @Override
    protected void attachData() {
    }

    @Override
    protected void refreshData() {
    }

    /**
     * Handles the contact lookup: StringToBeanTask converts the raw string into
     * ContactToUserResponse, then the contact and switch are stored. Each callback dismisses and
     * nulls the dialog only if it is still set, so whichever callback runs first closes it and the
     * rest skip.
     */
    private class ContactToUserListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<ContactToUserResponse> {

        @Override
        public void onSuccess(String result) {
            new StringToBeanTask<>(ContactToUserResponse.class, this).execute(result);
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
        public void onCancelled(Callback.CancelledException cex) {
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
        public void onConvertSuccess(ContactToUserResponse converted) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // On an error response the contact fields keep their previous values.
            if (!converted.isError()) {
                ContactToUserResponse.DataBean data = converted.getData();
                mToUserContact = data.getU_contact();
                mToUserSwitch = data.getU_contact_switch();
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
     * Handles the payment request. The reply is converted to CustomPay; on success its data goes
     * to Amengnn.createPayment, whose outcome comes back through onActivityResult. A server error
     * shows the server's message. Unlike the lookup listener, it dismisses the dialog but leaves
     * the field set.
     */
    private class CustomPaymentListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<CustomPay> {

        @Override
        public void onCancelled(Callback.CancelledException arg0) {
        }

        @Override
        public void onError(Throwable arg0, boolean arg1) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            // Every transport error is reported with the same time-out text.
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                new StringToBeanTask<>(CustomPay.class, this).execute(result);
            }
        }

        @Override
        public void onConvertSuccess(CustomPay converted) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (!converted.isError()) {
                Amengnn.createPayment(ContactPayActivity.this, converted.getData());
            } else {
                DialogUtils.showLongPromptToast(mContext, converted.getMessage());
            }
        }

        @Override
        public void onConvertFailed() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }

    }

}
