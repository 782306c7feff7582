/*
 * Runs an Android screen where the user fills in a resale listing for a collection item (name,
 * size, price, remark, WeChat and phone contacts, five on/off switches) and sends it as a POST
 * request. When it is opened with an order id and the edit flag set to 1, it first fetches the
 * saved listing and fills the form with it. Both requests reply through xUtils callbacks, which
 * pass the raw reply string to StringToBeanTask to be turned into a response bean. The loading
 * dialog field is shared by both flows. After a successful submit, the screen opens either a
 * payment screen or a detail screen and then closes itself.
 */
package com.renvarix.identify.mtui.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.PublishInfoResponse;
import com.renvarix.identify.domain.ResellPublishResponse;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.StringUtils;
import com.zcw.togglebutton.ToggleButton;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ResellEditActivity extends BaseActivity implements ToggleButton.OnToggleChanged{
    @ViewInject(R.id.tv_back)
    private TextView mTvBack;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.et_resell_name)
    private EditText mEtResellName;

    @ViewInject(R.id.et_resell_size)
    private EditText mEtResellSize;

    @ViewInject(R.id.et_resell_price)
    private EditText mEtResellPrice;

    @ViewInject(R.id.et_auction_remark)
    private EditText mEtResellRemark;

    @ViewInject(R.id.tb_expert_comment)
    private ToggleButton mTbIsShowExpert;

    @ViewInject(R.id.tb_postage)
    private ToggleButton mTbIsPostage;

    @ViewInject(R.id.tb_insurance)
    private ToggleButton mTbIsInsurance;

    @ViewInject(R.id.tb_7day)
    private ToggleButton mTbIs7Day;

    @ViewInject(R.id.tb_48hour)
    private ToggleButton mTbIs48Hours;

    @ViewInject(R.id.et_trans_weichat)
    private EditText mEtTransWeiChat;

    @ViewInject(R.id.et_trans_phone)
    private EditText mEtTransPhone;

    @ViewInject(R.id.btn_publish)
    private Button mBtnPublish;

    /**
     * 1 means editing an existing listing and any other value means a new one; 0 is also what is
     * read when the extra is absent. The value is sent unchanged in the publish request.
     */
    private int mIsEditPublish = 0;
    /**
     * May be null when the screen is opened without an "order_id" extra; it is then passed as null
     * to the publish request and to the next screen.
     */
    private String orderId;

    /**
     * Null whenever no loading dialog is showing; every callback that dismisses it also resets it
     * to null, so a later callback finds null and skips it.
     */
    private LoadingDialog mProgressDialog;
    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_edit_resell;
    }

    @Override
    protected void getIntentData() {
        orderId = getIntent().getStringExtra("order_id");
        mIsEditPublish = getIntent().getIntExtra("EDIT_RESELL_PUBLISH",0);
    }

    @Override
    protected void initData() {
        // Both conditions are needed: with edit flag 1 but no order id, nothing is fetched and the
        // form stays empty.
        if(orderId != null && 1 == mIsEditPublish){
            if(mProgressDialog == null){
                mProgressDialog = DialogUtils.showLoadingDialog(mContext,
                        getString(R.string.data_download));
            }
            // The reply arrives in PublishInfoListener, which fills the form through
            // showComponentInfo.
            x.http().request(HttpMethod.POST, NetConstant.getPublishInfoParams(mContext,orderId), new PublishInfoListener());

        }
    }

    @Override
    protected void initTitle() {
        mTvTitle.setText("藏品转卖");
        // Reads the flag set in getIntentData, so the button label is correct only after that
        // method has run.
        if(1 == mIsEditPublish){
            mBtnPublish.setText("保存");
        }else{
            mBtnPublish.setText("发布");
        }

    }

    @Override
    protected void initContent() {
        // Routes clicks on the back text and the publish button to onClick below.
        setOnClickListener(mTvBack,mBtnPublish);
    }

    @Override
    protected void initFooter() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void attachData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_publish:
                // Values are trimmed, so a field holding only spaces fails the empty checks below;
                // the remark is never checked and may be sent empty.
                String resellName = mEtResellName.getText().toString().trim();
                String resellSize = mEtResellSize.getText().toString().trim();
                String resellPrice = mEtResellPrice.getText().toString().trim();
                String resellRemark = mEtResellRemark.getText().toString().trim();
                String transWeiChatNo = mEtTransWeiChat.getText().toString().trim();
                String transPhoneNo = mEtTransPhone.getText().toString().trim();
                if (StringUtils.isNullOrEmpty(resellName)) {
                    DialogUtils.showLongPromptToast(mContext, new String[]{"藏品名称不能为空！"});
                    return;
                }
                if (StringUtils.isNullOrEmpty(resellSize)) {
                    DialogUtils.showLongPromptToast(mContext, new String[]{"藏品规格不能为空！"});
                    return;
                }
                // The price text must pass StringUtils.isPositiveInteger; an empty price fails
                // this check too, so no separate empty check is needed.
                if(!StringUtils.isPositiveInteger(resellPrice)){
                    DialogUtils.showLongPromptToast(mContext, new String[]{"藏品价格限正整数！"});
                    return;
                }

                if(StringUtils.isNullOrEmpty(transWeiChatNo)){
                    DialogUtils.showLongPromptToast(mContext, new String[]{"请填写微信！"});
                    return;
                }

                if(StringUtils.isNullOrEmpty(transPhoneNo)){
                    DialogUtils.showLongPromptToast(mContext, new String[]{"请填写手机号！"});
                    return;
                }

                // The postage and 48-hour switches must both be on, or a prompt is shown and
                // nothing is sent; every request that goes out therefore carries true for these
                // two.
                if(!mTbIsPostage.isToggleOn()){
                    DialogUtils.showLongPromptToast(mContext, new String[]{"建议包邮，可以适当提高价格"});
                    return;
                }

                if(!mTbIs48Hours.isToggleOn()){
                    DialogUtils.showLongPromptToast(mContext, new String[]{"请确保藏品48小时内发货。"});
                    return;
                }

                // The guard stops a second dialog from being created while one from an earlier
                // request is still showing.
                if(mProgressDialog == null){
                    mProgressDialog = DialogUtils.showLoadingDialog(mContext,
                            getString(R.string.publish_resell));
                }


                // In new-listing mode, orderId may be null here; the flag tells the request
                // whether it is a new listing or an edit.
                x.http().request(HttpMethod.POST, NetConstant.getResellPublishParams(mContext,
                        mIsEditPublish,orderId,resellName,resellSize, resellPrice,resellRemark,
                        mTbIsShowExpert.isToggleOn(),mTbIsPostage.isToggleOn(),mTbIsInsurance.isToggleOn(),
                        mTbIs7Day.isToggleOn(),mTbIs48Hours.isToggleOn(),transWeiChatNo,transPhoneNo), new ResellPublishListener());

                break;
        }
    }

    /**
     * Nothing happens at the moment a switch is flipped; their states are read from the buttons
     * only when the publish button is pressed.
     */
    @Override
    public void onToggle(boolean on) {

    }

    /**
     * Handles the reply when a saved listing is loaded. The network callbacks come first; then
     * StringToBeanTask calls back onConvertSuccess or onConvertFailed once the string has been
     * parsed.
     */
    private class PublishInfoListener implements Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<PublishInfoResponse>
    {
        @Override
        public void onSuccess(String result) {
            // Parsing is handed to StringToBeanTask with this listener as the target, so the form
            // is filled only in onConvertSuccess.
            new StringToBeanTask<>(PublishInfoResponse.class, this).execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Errors close the dialog, show the timeout message and log the exception; the form
            // stays empty.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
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
            // xUtils calls onFinished after success, error or cancel, so the dialog is usually
            // gone before parsing ends.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        @Override
        public void onConvertSuccess(PublishInfoResponse result) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }

            // An error reply carries no data: its message is shown and the form stays empty.
            if (result.isError()) {
                DialogUtils.showLongPromptToast(mContext, new String[]{result.getMessage()});
                return;
            }
            // Only a non-error reply reaches this point, so its data is used to fill the form.
            showComponentInfo(result.getData());
        }

        /**
         * When conversion fails, the user is told so. onFinished has already dismissed the dialog.
         */
        @Override
        public void onConvertFailed() {
            DialogUtils.showLongPromptToast(mContext, R.string.reply_unreadable);
        }
    }

    /**
     * Copies a loaded listing into the form. Each numeric switch flag turns its button on only
     * when it equals 1; for example, 1 gives on, while 0 or 2 gives off.
     */
    private void showComponentInfo(PublishInfoResponse.DataBean publishInfo){
        mEtResellName.setText(publishInfo.getRe_name());
        mEtResellSize.setText(publishInfo.getRe_size());
        // The concatenation turns the price into a String before it is set as the field's text.
        mEtResellPrice.setText(""+publishInfo.getRe_price());
        mEtResellRemark.setText(publishInfo.getRe_remark());
        mEtTransWeiChat.setText(publishInfo.getRe_trans_weichat());
        mEtTransPhone.setText(publishInfo.getRe_trans_tell());

        if(1 == publishInfo.getRe_show_expert()){
            mTbIsShowExpert.setToggleOn();
        }else{
            mTbIsShowExpert.setToggleOff();
        }

        if(1 == publishInfo.getRe_is_postage()){
            mTbIsPostage.setToggleOn();
        }else{
            mTbIsPostage.setToggleOff();
        }

        if(1 == publishInfo.getRe_is_insurance()){
            mTbIsInsurance.setToggleOn();
        }else{
            mTbIsInsurance.setToggleOff();
        }

        if(1 == publishInfo.getRe_is_7day()){
            mTbIs7Day.setToggleOn();
        }else{
            mTbIs7Day.setToggleOff();
        }

        if(1 == publishInfo.getRe_is_48hours()){
            mTbIs48Hours.setToggleOn();
        }else{
            mTbIs48Hours.setToggleOff();
        }
    }

    /**
     * Handles the reply to a publish or save request, using the same network-then-parse callback
     * order as PublishInfoListener.
     */
    private class ResellPublishListener implements Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<ResellPublishResponse>
    {
        @Override
        public void onSuccess(String result) {
            // The reply is parsed by StringToBeanTask; the result arrives in onConvertSuccess or
            // onConvertFailed.
            new StringToBeanTask<>(ResellPublishResponse.class, this).execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // Network errors close the dialog with a timeout message.
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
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
        public void onConvertSuccess(ResellPublishResponse result) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // An error reply only shows its message, and the screen stays open so the user can
            // correct the form and press the button again.
            if(!result.isError()){
                ResellPublishResponse.DataBean resellInfo = result.getData();
                // A non-empty resale description leads to the payment screen with the description
                // and both prices. An empty one shows the server message and opens the listing's
                // detail screen.
                if(!TextUtils.isEmpty(resellInfo.getRe_resell_desc())){
                    Intent intent = new Intent(mContext,ResellConsumerPayActivity.class);
                    intent.putExtra("order_id",orderId);
                    intent.putExtra("order_resell_desc", resellInfo.getRe_resell_desc());
                    intent.putExtra("order_resell_consumer_price", resellInfo.getConsumerPrice());
                    intent.putExtra("order_resell_payment_price", resellInfo.getPaymentPrice());
                    jump(intent);
                }else {
                    DialogUtils.showLongPromptToast(mContext, new String[]{result.getMessage()});
                    Intent intent = new Intent(mContext,ResellDetailActivity.class);
                    intent.putExtra("order_id",orderId);
                    jump(intent);
                }
                // Runs in both success branches, so this form is closed once the next screen has
                // been opened.
                finish();
            }else {
                DialogUtils.showLongPromptToast(mContext, new String[]{result.getMessage()});
            }
        }

        /**
         * When conversion fails, the user is told the save failed and the screen stays as it is.
         */
        @Override
        public void onConvertFailed() {
            DialogUtils.showLongPromptToast(mContext, R.string.submit_failed);
        }
    }
}
