/*
 * Runs a buy-and-pay flow for one product. The seller and product details come from the launching
 * intent, and the buyer's shipping address is fetched from the server while a cover view hides the
 * screen. With an address in place, the user can submit an order, and the order id the server
 * returns is used to request payment parameters, which are handed to Amengnn.createPayment. Each
 * network listener converts the JSON reply through StringToBeanTask and starts the next step only
 * when the bean reports no error. mAddressId and mPayPrice are filled by the address step and read
 * by the order and payment steps. onActivityResult receives the added address under request code 1
 * and the payment outcome under 1010.
 */
package com.renvarix.identify.mtui.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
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
 * 提交购买商品的订单，并进行支付
 */
public class SubmitProductActivity extends BaseActivity {

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    //后退
    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    //商品联系人
    @ViewInject(R.id.tv_goods_user)
    private TextView mTvGoodUser;
    //联系电话
    @ViewInject(R.id.tv_phone)
    private TextView mTvPhone;
    /**
     * Shipping address line, filled either from the server lookup or from the address-adding
     * screen's result.
     */
    @ViewInject(R.id.tv_goods_site)
    private TextView mTvGoodsSite;
    //卖家昵称
    @ViewInject(R.id.tv_sell_name)
    private TextView mTvSellName;
    //个人用户标识
    @ViewInject(R.id.iv_user_type)
    private ImageView mIvUserType;
    //企业用户标识
    @ViewInject(R.id.iv_company_type)
    private ImageView mIvCompanyType;
    //商品名称
    @ViewInject(R.id.tv_good_name)
    private TextView mTvResellName;
    //商品头像
    @ViewInject(R.id.sdv_head_img)
    private SimpleDraweeView mSdvOrderHead;
    //商品销售价
    @ViewInject(R.id.tv_resell_price)
    private TextView mTvResellPrice;
    //包邮价
    @ViewInject(R.id.tv_postage_price)
    private TextView mTvPostagePrice;
    //商品金额
    @ViewInject(R.id.tv_good_price)
    private TextView mTvGoodPrice;
    //运费价格
    @ViewInject(R.id.tv_delivery_price_)
    private TextView mTvDeliveryPrice;
    //用户实际支付金额
    @ViewInject(R.id.user_actual_pay)
    private TextView mTvUserActualPay;
    //留言框
    @ViewInject(R.id.et_leave_words)
    private TextView mEtLeaveWords;

    //微信支付
    @ViewInject(R.id.ll_weixin_pay)
    private LinearLayout mLlWeiChatPay;
    //支付宝支付
    @ViewInject(R.id.ll_alipay)
    private LinearLayout mLlAlipay;

    //选择支付微信支付
    @ViewInject(R.id.rb_select_weixin)
    private RadioButton mSelectWeixin;

    //选择支付支付宝支付
    @ViewInject(R.id.rb_select_alipay)
    private RadioButton mSelectAlipay;

    //购买当前商品
    @ViewInject(R.id.tv_buy)
    private TextView mTvBuy;

    /**
     * Loading dialog shared by the order and payment steps; the order step reuses an existing one,
     * while doConsumerPay always creates a new one.
     */
    private LoadingDialog mProgressDialog;
    /**
     * Channel codes sent as the pay channel; doConsumerPay picks one from whichever radio button
     * is checked.
     */
    private static final String CHANNEL_ALIPAY = "alipay";
    private static final String CHANNEL_WECHAT = "wxpay";
    //用户地址ID
    private String mAddressId;
    //用户类型
    private String mUserType;
    //用户昵称
    private String mUserName;
    //商品图片地址
    private String mOrderHeadPic;
    //商品名称
    private String mOrderResellName;
    //商品销售价
    private String mOrderSellPrice;
    //商品邮费价格
    private String mOrderSellPostagePrice;
    //商品ID
    private int mProductId;
    //卖家用户的Id
    private String mFromUserId;
    //遮住界面的View
    @ViewInject(R.id.view_cover)
    private View mViewCover;
    //用户实际支付的金额
    private int mPayPrice;

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_submit_product;
    }

    @Override
    protected void getIntentData() {
        //接收订单的商品信息
        Intent intent = getIntent();
        // Defaults to -1 when the extra is absent, and that value is passed unchanged into the
        // order request.
        mProductId = intent.getIntExtra("product_id", -1);
        mUserType = intent.getStringExtra("USER_TYPE");
        mUserName = intent.getStringExtra("user_name");
        mFromUserId = intent.getStringExtra("user_id");
        mOrderHeadPic = intent.getStringExtra("ORDER_PIC_HEAD_URL");
        mOrderResellName = intent.getStringExtra("ORDER_SELL_NAME");
        mOrderSellPrice = intent.getStringExtra("ORDER_SELL_PRICE");
        // Prices arrive as strings of whole currency units; showProductOrderInfo parses them with
        // Integer.parseInt, which throws NumberFormatException on a non-numeric value.
        mOrderSellPostagePrice = intent.getStringExtra("ORDER_SELL_POSTAGE_PRICE");
    }

    @Override
    protected void initData() {
        //查找用户的收货地址
        RequestParams url    = NetConstant.getFindAddressParams(mContext);
        // FindAddressListener either fills in the address and prices, sends the user to add an
        // address, or closes the screen.
        x.http().request(HttpMethod.POST, url, new FindAddressListener());
    }

    @Override
    protected void initTitle() {
        //设置标题为提交订单
        mTvTitle.setText("提交订单");
    }

    @Override
    protected void initContent() {
        setOnClickListener(mTvBack, mTvBuy, mLlWeiChatPay, mLlAlipay);
        //先遮住界面，等待收货地址
        mViewCover.setVisibility(View.VISIBLE);
        //监听RadionButton的选择事件
        checkedPayMethod(mSelectAlipay, true, false);
        checkedPayMethod(mSelectWeixin, false, true);
        // WeChat is the default; checking it fires the listener set just above, which unchecks
        // Alipay.
        mSelectWeixin.setChecked(true);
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
                //提交买货的信息
                //检测用户是否登录了
                if (!UserInfoUtils.checkUserLogin(mContext)) {
                    //用户未登录，跳转用户登录页面
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    jump(intent);
                    //提示用户当前未登录
                    DialogUtils.showShortPromptToast(mContext, R.string.user_not_login);
                } else {
                    // A dialog is created only if none is held, so a second tap while a submission
                    // is pending reuses the same one.
                    if (mProgressDialog == null) {
                        mProgressDialog = DialogUtils.showLoadingDialog(mContext, "提交订单...");
                    }
                    //用户已经登录，将订单数据传到服务器
                    //服务器返回订单号
                    //卖货用户的Id
                    String leaveWord = mEtLeaveWords.getText().toString().trim();
                    // The amount sent is mPayPrice, the sale price plus postage from
                    // showProductOrderInfo; the field stays 0 until that method has run.
                    RequestParams url = NetConstant.getSubmitBuyProductParams(mContext, mAddressId, mProductId,
                            mPayPrice + "", leaveWord, mFromUserId);
                    // On success the server's data is the order id, which
                    // SubmitProductOrderListener passes to doConsumerPay.
                    x.http().request(HttpMethod.POST, url, new SubmitProductOrderListener());
                }
                break;
            case R.id.ll_weixin_pay:
                //选择微信支付
                mSelectWeixin.setChecked(true);
                break;
            case R.id.ll_alipay:
                //选择支付宝支付
                mSelectAlipay.setChecked(true);
                break;
        }
    }

    /**
     * 进行支付
     */
    private void doConsumerPay(String orderId) {
        // Called only after an order id has been returned, so the payment request always refers to
        // an order that already exists on the server.
        mProgressDialog = DialogUtils.showLoadingDialog(mContext, getString(R.string.turn_pay_loading));
        // If neither button is checked, the channel stays empty; if both were checked, WeChat wins
        // because it is tested last.
        String payChannel = "";
        if (mSelectAlipay.isChecked()) {
            payChannel = CHANNEL_ALIPAY;
        }
        if (mSelectWeixin.isChecked()) {
            payChannel = CHANNEL_WECHAT;
        }
        //制作支付的参数，金额为含邮费的实付金额
        RequestParams url = NetConstant.getProductPayParams(mContext, payChannel, mPayPrice + "", orderId);
        // CustomPaymentListener converts the reply and launches the payment with its data.
        x.http().request(HttpMethod.POST, url, new CustomPaymentListener());
    }

    /**
     * Builds the payment-failure dialog from the title plus each non-empty message on its own
     * line; for example, "fail", "" and "cancelled" give "fail\ncancelled". Pressing OK opens the
     * transaction list at page 0 and closes this screen.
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
        builder.setPositiveButton("OK", (dialog, which) -> {
            //跳转到用户交易界面
            Intent intent = new Intent(this, UserTransactionActivity.class);
            //显示用户的买回来的货物
            intent.putExtra("transaction_page_index", 0);
            jump(intent);
            finish();
        });
        builder.create().show();
    }

    /**
     * Attaches a listener that acts only on becoming checked, so the unchecking it causes on the
     * other button does not trigger that button's listener in turn.
     */
    private void checkedPayMethod(RadioButton radioButton, boolean Alipay, boolean WeChat) {
        radioButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                mSelectAlipay.setChecked(Alipay);
                mSelectWeixin.setChecked(WeChat);
            }
        });
    }

    @Override
    protected void initFooter() {

    }

    /**
     * 显示商品相关买货的信息
     */
    private void showProductOrderInfo() {
        //用户类型 1 个人 2 企业
        if (StringUtils.isNullOrEmpty(mUserType)) {
            // An empty user type is shown the same as "1", the personal badge; any value other
            // than "1" or "2" leaves both badges as the layout set them.
            mIvUserType.setVisibility(View.VISIBLE);
            mIvCompanyType.setVisibility(View.GONE);
        } else if ("1".equals(mUserType)) {
            mIvUserType.setVisibility(View.VISIBLE);
            mIvCompanyType.setVisibility(View.GONE);
        } else if ("2".equals(mUserType)) {
            mIvCompanyType.setVisibility(View.VISIBLE);
            mIvUserType.setVisibility(View.GONE);
        }
        //显示卖家的昵称
        String userName = null;
        try {
            // The seller name arrives URL-encoded; if decoding throws, userName stays null and
            // that null is set on the label.
            userName = URLDecoder.decode(mUserName, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        mTvSellName.setText(userName);
        mTvResellName.setText(mOrderResellName);
        //商品图片
        mSdvOrderHead.setImageURI(mOrderHeadPic);
        //商品名称
        mTvResellName.setText(mOrderResellName);
        //商品销售价
        mTvResellPrice.setText("¥ " + mOrderSellPrice + ".00");
        // Postage that is missing or "0" is shown as free shipping instead of a price.
        if (!StringUtils.isNullOrEmpty(mOrderSellPostagePrice) && !"0".equals(mOrderSellPostagePrice)) {
            //商品的包邮价格
            mTvPostagePrice.setText("¥ " + mOrderSellPostagePrice + ".00");
        } else {
            mTvPostagePrice.setText("包邮");
        }
        mTvGoodPrice.setText("¥ " + mOrderSellPrice + ".00");
        //商品快递价格
        mTvDeliveryPrice.setText("+ ¥ " + mOrderSellPostagePrice + ".00");
        //得到用户的实际付款金额，没有邮费时按包邮计算
        int postagePrice = StringUtils.isNullOrEmpty(mOrderSellPostagePrice) ? 0 : Integer.parseInt(mOrderSellPostagePrice);
        // For example, price "99" with postage "10" gives mPayPrice 109, shown as "¥ 109.00"; an
        // empty postage counts as 0 and gives 99.
        mPayPrice = Integer.parseInt(mOrderSellPrice) + postagePrice;
        mTvUserActualPay.setText("¥ " + mPayPrice + ".00");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the startActivityForResult call in FindAddressListener that opens
        // AddingSiteActivity.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                //获取用户的地址信息
                mViewCover.setVisibility(View.GONE);
                //获取用户的地址Id
                mAddressId = data.getStringExtra("address_id");
                String address_consignee = data.getStringExtra("site_consignee");
                String address_phone = data.getStringExtra("site_phone");
                String address_site = data.getStringExtra("site_address");
                //显示用户的收货地址
                mTvGoodUser.setText(address_consignee);
                mTvPhone.setText(address_phone);
                mTvGoodsSite.setText(address_site);
                //显示商品订单的信息
                showProductOrderInfo();
            } else {
                //用户未选取地址就返回
                DialogUtils.showLongPromptToast(mContext, new String[]{"暂无收货地址，无法提交订单"});
                // An order cannot be submitted without an address, so the screen closes.
                finish();
            }
        } else if (requestCode == 1010) {
            //支付结果
            if (resultCode == RESULT_OK) {
                // Code 1010 carries the payment outcome: "success" opens the transaction list at
                // page 1, and any other result goes to showMsg with the result as the title.
                // Result codes other than RESULT_OK are ignored.
                String result = data.getExtras().getString("pay_result");
                if ("success".equals(result)) {
                    DialogUtils.showLongPromptToast(mContext, R.string.pay_success);
                    Intent intent = new Intent(mContext, UserTransactionActivity.class);
                    intent.putExtra("transaction_page_index", 1);
                    jump(intent);
                    finish();
                } else {
                    String errorMsg = data.getExtras().getString("error_msg"); // 错误信息
                    String extraMsg = data.getExtras().getString("extra_msg"); // 附加信息
                    showMsg(result, errorMsg, extraMsg);
                }
            }
        }
    }

    @Override
    protected void attachData() {

    }

    /**
     * 用户买货的回调函数
     */
    private class SubmitProductOrderListener implements Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<StringDataResponse> {

        @Override
        public void onSuccess(String result) {
            // StringToBeanTask parses the reply into a StringDataResponse and reports back through
            // onConvertSuccess or onConvertFailed.
            new StringToBeanTask<StringDataResponse>(StringDataResponse.class, this).execute(result);
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Clearing the field makes the next tap on buy create a fresh dialog.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
        }

        @Override
        public void onConvertSuccess(StringDataResponse stringData) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // When the response reports no error, its data is the order id.
            if (!stringData.isError()) {
                //拿到下单的订单号，拿到订单号，调用支付，进行支付
                doConsumerPay(stringData.getData());
            } else {
                DialogUtils.showLongPromptToast(mContext, new String[]{stringData.getMessage()});
            }
        }

        @Override
        public void onConvertFailed() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            DialogUtils.showLongPromptToast(mContext, R.string.reply_unreadable);
        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * 寻求创造支付的参数
     */
    private class CustomPaymentListener implements Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<CustomPay> {

        @Override
        public void onSuccess(String result) {
            // A null body starts no conversion, so none of the conversion callbacks run.
            if (result != null) {
                new StringToBeanTask<CustomPay>(CustomPay.class, this).execute(result);
            }
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }

        @Override
        public void onConvertFailed() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            DialogUtils.showLongPromptToast(mContext, R.string.reply_unreadable);
        }

        @Override
        public void onConvertSuccess(CustomPay customPay) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            // On success the bean's data goes to Amengnn.createPayment with this activity, and
            // onActivityResult reads a payment outcome under request code 1010.
            if (!customPay.isError()) {
                //进行支付
                Amengnn.createPayment(SubmitProductActivity.this, customPay.getData());
            } else {
                DialogUtils.showLongPromptToast(mContext, new String[]{customPay.getMessage()});
            }
        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * 寻求地址回调函数
     */
    private class FindAddressListener implements Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<Address> {

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                new StringToBeanTask<Address>(Address.class, this).execute(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
            // A failed lookup closes the screen, since no order can be placed without an address.
            mViewCover.setVisibility(View.VISIBLE);
            finish();
        }

        @Override
        public void onConvertSuccess(Address address) {
            if (!address.isError()) {
                Address.DataBean data = address.getData();
                // Null data means the user has no saved address, so the cover stays up and
                // AddingSiteActivity is opened with request code 1; its result is handled in
                // onActivityResult.
                if (data != null) {
                    mAddressId = data.getA_id();
                    mViewCover.setVisibility(View.GONE);
                    mTvGoodUser.setText(data.getConsignee());
                    mTvPhone.setText(data.getPhone());
                    mTvGoodsSite.setText(data.getGood_site());
                    //显示地址，及其包邮金额，当前商品销售价，等等
                    showProductOrderInfo();
                } else {
                    //显示地址覆盖布局
                    mViewCover.setVisibility(View.VISIBLE);
                    DialogUtils.showLongPromptToast(mContext, new String[]{"请先添加收货地址"});
                    Intent intent = new Intent(mContext, AddingSiteActivity.class);
                    intent.putExtra("add_site_forresult", 1);
                    startActivityForResult(intent, 1);
                }
            } else {
                // A server-side error shows the server's message and closes the screen.
                DialogUtils.showLongPromptToast(mContext, new String[]{address.getMessage()});
                finish();
            }
        }

        @Override
        public void onConvertFailed() {
            // An unreadable reply also closes the screen, leaving no way to place an order without
            // an address.
            DialogUtils.showLongPromptToast(mContext, R.string.reply_unreadable);
            finish();
        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }
    }
}
