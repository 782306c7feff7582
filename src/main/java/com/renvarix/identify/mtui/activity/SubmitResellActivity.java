/*
 * Drives one purchase of a resell item in three server round trips. onCreate reads the item from
 * the Intent and asks for the user's address; a found address, or one returned from
 * AddingSiteActivity, hides the cover and fills the order card and pay total. Buy submits the
 * order, whose reply gives a transaction id; that id and mPayPrice request payment data for
 * Amengnn.createPayment, and the payment result arrives in onActivityResult, which opens
 * UserTransactionActivity at index 1 on success or, after OK in a message box, at index 0.
 */
package com.renvarix.identify.mtui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.Address;
import com.renvarix.identify.domain.CustomPay;
import com.renvarix.identify.domain.StringDataResponse;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.pay.Amengnn;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.StringUtils;
import com.renvarix.identify.utils.UserInfoUtils;

import java.net.URLDecoder;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提交购买转卖藏品的订单，并进行支付（界面与提交商品订单共用）
 */
public class SubmitResellActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    //收货人、电话、地址
    @ViewInject(R.id.tv_goods_user)
    private TextView mTvGoodUser;
    @ViewInject(R.id.tv_phone)
    private TextView mTvPhone;
    @ViewInject(R.id.tv_goods_site)
    private TextView mTvGoodsSite;
    //卖家昵称及认证标识
    @ViewInject(R.id.tv_sell_name)
    private TextView mTvSellName;
    @ViewInject(R.id.iv_user_type)
    private ImageView mIvUserType;
    @ViewInject(R.id.iv_company_type)
    private ImageView mIvCompanyType;
    //藏品名称、图片
    @ViewInject(R.id.tv_good_name)
    private TextView mTvResellName;
    @ViewInject(R.id.sdv_head_img)
    private SimpleDraweeView mSdvOrderHead;
    //转卖价、邮费、商品金额、运费、实付
    @ViewInject(R.id.tv_resell_price)
    private TextView mTvResellPrice;
    @ViewInject(R.id.tv_postage_price)
    private TextView mTvPostagePrice;
    @ViewInject(R.id.tv_good_price)
    private TextView mTvGoodPrice;
    @ViewInject(R.id.tv_delivery_price_)
    private TextView mTvDeliveryPrice;
    @ViewInject(R.id.user_actual_pay)
    private TextView mTvUserActualPay;
    //留言框
    @ViewInject(R.id.et_leave_words)
    private TextView mEtLeaveWords;
    //支付方式
    @ViewInject(R.id.ll_weixin_pay)
    private LinearLayout mLlWeiChatPay;
    @ViewInject(R.id.ll_alipay)
    private LinearLayout mLlAlipay;
    @ViewInject(R.id.rb_select_weixin)
    private RadioButton mSelectWeixin;
    @ViewInject(R.id.rb_select_alipay)
    private RadioButton mSelectAlipay;
    //购买
    @ViewInject(R.id.tv_buy)
    private TextView mTvBuy;
    //等待收货地址时遮住界面
    @ViewInject(R.id.view_cover)
    private View mViewCover;

    /**
     * Shared by the submit and payment stages; dismissProgress closes and clears it before the
     * next stage shows a new one.
     */
    private LoadingDialog mProgressDialog;
    /**
     * Channel strings sent to the server in the payment request.
     */
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_WECHAT = "wxpay";
    /**
     * Null until showAddress runs; sent with the submit request.
     */
    private String mAddressId;
    //转卖订单的Id
    private String mOrderId;
    private String mUserType;
    private String mUserName;
    private String mFromUserId;
    private String mOrderHeadPic;
    private String mOrderResellName;
    private String mOrderResellPrice;
    private String mOrderResellPostagePrice;
    //实付金额 = 转卖价 + 邮费
    private int mPayPrice;

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_submit_product;
    }

    @Override
    protected void getIntentData() {
        // All extras are strings; the prices must be whole-number text because showResellOrderInfo
        // parses them with Integer.parseInt.
        Intent intent = getIntent();
        mOrderId = intent.getStringExtra("order_id");
        mUserType = intent.getStringExtra("USER_TYPE");
        // May be URL-encoded; showResellOrderInfo decodes it.
        mUserName = intent.getStringExtra("user_name");
        mFromUserId = intent.getStringExtra("user_id");
        mOrderHeadPic = intent.getStringExtra("ORDER_PIC_HEAD_URL");
        mOrderResellName = intent.getStringExtra("ORDER_RESELL_NAME");
        mOrderResellPrice = intent.getStringExtra("ORDER_RESELL_PRICE");
        mOrderResellPostagePrice = intent.getStringExtra("ORDER_RESELL_POSTAGE_PRICE");
    }

    @Override
    protected void initTitle() {
        mTvTitle.setText("提交订单");
    }

    @Override
    protected void initContent() {
        setOnClickListener(mTvBack, mTvBuy, mLlWeiChatPay, mLlAlipay);
        // The cover stays up until showAddress runs.
        mViewCover.setVisibility(View.VISIBLE);
        //两个支付方式互斥，默认微信
        checkedPayMethod(mSelectAlipay, true, false);
        checkedPayMethod(mSelectWeixin, false, true);
        // Set after both listeners exist, so checking mSelectWeixin also forces mSelectAlipay off.
        mSelectWeixin.setChecked(true);
    }

    /**
     * The lookup is asynchronous; its reply reaches FindAddressListener once the views are already
     * bound.
     */
    @Override
    protected void initData() {
        //查找用户的收货地址
        x.http().request(HttpMethod.POST, NetConstant.getFindAddressParams(mContext), new FindAddressListener());
    }

    @Override
    protected void initFooter() {

    }

    @Override
    protected void attachData() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_buy:
                // A logged-out user is sent to LoginActivity with a toast and no request is made.
                if (!UserInfoUtils.checkUserLogin(mContext)) {
                    jump(new Intent(mContext, LoginActivity.class));
                    DialogUtils.showShortPromptToast(mContext, R.string.user_not_login);
                } else {
                    mProgressDialog = DialogUtils.showLoadingDialog(mContext, "提交订单...");
                    // Leave words are trimmed and sent along with the stored address id and order
                    // id.
                    String leaveWord = mEtLeaveWords.getText().toString().trim();
                    RequestParams params = NetConstant.getSubmitBuyResellParams(mContext, mAddressId, mOrderId, leaveWord);
                    x.http().request(HttpMethod.POST, params, new SubmitResellOrderListener());
                }
                break;
            case R.id.ll_weixin_pay:
                // Clicking a whole row checks its radio button, whose listener then unchecks the
                // other.
                mSelectWeixin.setChecked(true);
                break;
            case R.id.ll_alipay:
                mSelectAlipay.setChecked(true);
                break;
        }
    }

    /**
     * alipay and weChat are the states both buttons take when radioButton becomes checked;
     * unchecking does nothing.
     */
    private void checkedPayMethod(RadioButton radioButton, boolean alipay, boolean weChat) {
        radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mSelectAlipay.setChecked(alipay);
                mSelectWeixin.setChecked(weChat);
            }
        });
    }

    /**
     * 显示卖家与藏品信息，计算实付金额
     */
    private void showResellOrderInfo() {
        //用户类型 1 个人 2 企业
        if (StringUtils.isNullOrEmpty(mUserType) || "1".equals(mUserType)) {
            // Empty or "1" shows the personal icon, "2" the company icon, and any other value
            // leaves both icons as the layout set them.
            mIvUserType.setVisibility(View.VISIBLE);
            mIvCompanyType.setVisibility(View.GONE);
        } else if ("2".equals(mUserType)) {
            mIvCompanyType.setVisibility(View.VISIBLE);
            mIvUserType.setVisibility(View.GONE);
        }
        String userName = mUserName;
        try {
            // Example: "a%20b" or "a+b" becomes "a b"; if decoding throws, for instance on a null
            // name, the raw value stays.
            userName = URLDecoder.decode(mUserName, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTvSellName.setText(userName);
        mSdvOrderHead.setImageURI(mOrderHeadPic);
        mTvResellName.setText(mOrderResellName);
        // Prices are whole numbers, so ".00" is appended as text.
        mTvResellPrice.setText("¥ " + mOrderResellPrice + ".00");
        // Empty postage counts as 0; 0 shows the free-postage label, while the delivery line below
        // still reads "+ ¥ 0.00".
        int postagePrice = StringUtils.isNullOrEmpty(mOrderResellPostagePrice) ? 0 : Integer.parseInt(mOrderResellPostagePrice);
        if (postagePrice != 0) {
            mTvPostagePrice.setText("¥ " + postagePrice + ".00");
        } else {
            mTvPostagePrice.setText("包邮");
        }
        mTvGoodPrice.setText("¥ " + mOrderResellPrice + ".00");
        mTvDeliveryPrice.setText("+ ¥ " + postagePrice + ".00");
        // The total is worked out here from the Intent values and later sent as the payment
        // amount.
        mPayPrice = Integer.parseInt(mOrderResellPrice) + postagePrice;
        mTvUserActualPay.setText("¥ " + mPayPrice + ".00");
    }

    private void showAddress(String addressId, String consignee, String phone, String site) {
        // Stored for the submit request; this is the only place the address id is set.
        mAddressId = addressId;
        mViewCover.setVisibility(View.GONE);
        mTvGoodUser.setText(consignee);
        mTvPhone.setText(phone);
        mTvGoodsSite.setText(site);
        // Called from both the address lookup and the add-address result, so the order card is
        // drawn only once an address is known.
        showResellOrderInfo();
    }

    /**
     * 订单已生成，请求支付凭据（金额为转卖价加邮费）
     */
    private void doResellPay(String transactionId) {
        mProgressDialog = DialogUtils.showLoadingDialog(mContext, getString(R.string.turn_pay_loading));
        // CHANNEL_ALIPAY if mSelectAlipay is checked, otherwise CHANNEL_WECHAT.
        String payChannel = mSelectAlipay.isChecked() ? CHANNEL_ALIPAY : CHANNEL_WECHAT;
        // The amount goes out as the decimal string of mPayPrice, e.g. "115".
        RequestParams params = NetConstant.getResellPayParams(mContext, payChannel, mPayPrice + "", transactionId);
        x.http().request(HttpMethod.POST, params, new ResellPaymentListener());
    }

    private void dismissProgress() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Clearing the reference lets dismissProgress be called again without touching a
            // closed dialog.
            mProgressDialog = null;
        }
    }

    public void showMsg(String title, String msg1, String msg2) {
        // Joins the non-empty parts by line breaks; e.g. title "fail", an empty msg1 and msg2 "x"
        // give "fail\nx".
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
        // Only OK leads on: it opens the transaction list at index 0 and closes this page;
        // dismissing the box otherwise keeps this page open.
        builder.setPositiveButton("OK", (dialog, which) -> {
            //未支付，去待付款
            Intent intent = new Intent(this, UserTransactionActivity.class);
            intent.putExtra("transaction_page_index", 0);
            jump(intent);
            finish();
        });
        builder.create().show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the add-address screen started by FindAddressListener.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                //从添加地址页面返回的地址
                showAddress(data.getStringExtra("address_id"), data.getStringExtra("site_consignee"),
                        data.getStringExtra("site_phone"), data.getStringExtra("site_address"));
            } else {
                // Any result other than RESULT_OK, including going back, closes the page, since no
                // address id is available.
                DialogUtils.showLongPromptToast(mContext, new String[]{"暂无收货地址，无法提交订单"});
                finish();
            }
        } else if (requestCode == Amengnn.REQUEST_CODE_PAYMENT && resultCode == RESULT_OK) {
            String result = data.getExtras().getString("pay_result");
            // "success" opens the transaction list at index 1; any other value goes to showMsg as
            // the title.
            if ("success".equals(result)) {
                DialogUtils.showLongPromptToast(mContext, R.string.pay_success);
                //已付款，去待发货
                Intent intent = new Intent(mContext, UserTransactionActivity.class);
                intent.putExtra("transaction_page_index", 1);
                jump(intent);
                finish();
            } else {
                showMsg(result, data.getExtras().getString("error_msg"), data.getExtras().getString("extra_msg"));
            }
        }
    }

    /**
     * 提交转卖订单的回调，返回交易号
     */
    private class SubmitResellOrderListener implements Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<StringDataResponse> {

        @Override
        public void onSuccess(String result) {
            // Converts the raw reply into a StringDataResponse; the result arrives in
            // onConvertSuccess or onConvertFailed.
            new StringToBeanTask<>(StringDataResponse.class, this).execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Closes the loading box and shows the timeout toast for any network error.
            dismissProgress();
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
        }

        @Override
        public void onConvertSuccess(StringDataResponse stringData) {
            // Dismissed first so doResellPay can open its own loading box.
            dismissProgress();
            if (!stringData.isError()) {
                // data carries the transaction id that the payment request needs.
                doResellPay(stringData.getData());
            } else {
                DialogUtils.showLongPromptToast(mContext, new String[]{stringData.getMessage()});
            }
        }

        @Override
        public void onConvertFailed() {
            // A reply that cannot be converted only closes the loading box, with no message.
            dismissProgress();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * 请求支付凭据的回调
     */
    private class ResellPaymentListener implements Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<CustomPay> {

        @Override
        public void onSuccess(String result) {
            new StringToBeanTask<>(CustomPay.class, this).execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            dismissProgress();
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
        }

        @Override
        public void onConvertSuccess(CustomPay customPay) {
            dismissProgress();
            if (!customPay.isError()) {
                // Hands the payment data to Amengnn with this activity; the outcome is handled in
                // onActivityResult under Amengnn.REQUEST_CODE_PAYMENT.
                Amengnn.createPayment(SubmitResellActivity.this, customPay.getData());
            } else {
                DialogUtils.showLongPromptToast(mContext, new String[]{customPay.getMessage()});
            }
        }

        @Override
        public void onConvertFailed() {
            dismissProgress();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * 查找收货地址的回调，没有地址时去添加
     */
    private class FindAddressListener implements Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<Address> {

        @Override
        public void onSuccess(String result) {
            new StringToBeanTask<>(Address.class, this).execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Without the address reply the page cannot go on, so it closes after the toast.
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
            finish();
        }

        @Override
        public void onConvertSuccess(Address address) {
            // A server-side error is shown and closes the page.
            if (address.isError()) {
                DialogUtils.showLongPromptToast(mContext, new String[]{address.getMessage()});
                finish();
                return;
            }
            Address.DataBean data = address.getData();
            if (data != null) {
                showAddress(data.getA_id(), data.getConsignee(), data.getPhone(), data.getGood_site());
            } else {
                DialogUtils.showLongPromptToast(mContext, new String[]{"请先添加收货地址"});
                // No saved address: the add-address screen is opened for a result under request
                // code 1, and the cover stays until it returns.
                Intent intent = new Intent(mContext, AddingSiteActivity.class);
                intent.putExtra("add_site_forresult", 1);
                startActivityForResult(intent, 1);
            }
        }

        @Override
        public void onConvertFailed() {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }
    }
}
