/*
 * Runs the payment page for an identification order. It reads the order's type, price, expert and
 * id from the launching intent, then loads the user's balance, coins and discount eligibility from
 * the server into userInfo. The user picks one of four mutually exclusive radio options and may
 * turn on a coin offset; onToggle, onClick and PayInfoListener keep mUserActualPay and the price
 * labels in step. doPay picks a channel constant and endpoint from that shared state. Replies come
 * back through four callback classes, or through onActivityResult for the external payment flow,
 * and success goes to the identification list.
 */
package com.renvarix.identify.mtui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.EventEnum;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.BooleanResponse;
import com.renvarix.identify.domain.CustomPay;
import com.renvarix.identify.domain.IdentifyInfoResponse;
import com.renvarix.identify.domain.IntegerDataResponse;
import com.renvarix.identify.manager.UMengShareManager;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.mtui.popupwindow.CustomShareBoard;
import com.renvarix.identify.pay.Amengnn;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.task.StringToBeanTask.ConvertListener;
import com.renvarix.identify.utils.BitmapUtils;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.StringUtils;
import com.renvarix.identify.utils.UmengUtils;
import com.renvarix.identify.utils.UserInfoUtils;
import com.zcw.togglebutton.ToggleButton;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 鉴定订单支付页面
 */
public class UserPayActivity extends BaseActivity implements DialogInterface.OnClickListener, UMengShareManager.OnShareCompleteListener, ToggleButton.OnToggleChanged {

    /**
     * Filled in by the xUtils view-injection annotation from the layout returned by
     * setLayoutViewId, so these fields are null until the base class has run injection.
     */
    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    @ViewInject(R.id.tv_order_type)
    private TextView mTvOrderType;
    @ViewInject(R.id.tv_money)
    private TextView mTvIdentifyMoney;
    @ViewInject(R.id.tv_fund)
    private TextView mTvUserFund;
    @ViewInject(R.id.tv_user_integral)
    private TextView mTvUserIntegral;
    @ViewInject(R.id.tv_gupay)
    private TextView mTvGuPay;
    @ViewInject(R.id.user_pay_to)
    private Button mBtnSubmit;
    @ViewInject(R.id.rl_balance_pay)
    private RelativeLayout mLlBalancePay;
    @ViewInject(R.id.ll_alipay)
    private LinearLayout mLlAlipay;
    @ViewInject(R.id.ll_weixin_pay)
    private LinearLayout mLlWeixinPay;
    @ViewInject(R.id.ll_free_pay)
    private LinearLayout mLlFreePay;
    @ViewInject(R.id.iv_select_balance)
    private RadioButton mRbBalancePay;
    @ViewInject(R.id.iv_select_alipay)
    private RadioButton mRbAlipay;
    @ViewInject(R.id.iv_select_weixin)
    private RadioButton mRbWeixin;
    @ViewInject(R.id.iv_select_free)
    private RadioButton mRbFreeIdentify;
    /**
     * Root layout of the page, used as the image source for sharing when no share view came with
     * the intent.
     */
    @ViewInject(R.id.activity_main)
    private View mShareView;
    /**
     * Coin-offset switch; this activity listens to it through onToggle, and its on/off state
     * decides which request branch doPay takes.
     */
    @ViewInject(R.id.use_score_pay_checkbox)
    private ToggleButton mTbIsCheckGubi;
    /**
     * Shows the amount still to pay; onClick, onToggle and PayInfoListener rewrite it, always in
     * whole yuan with ".00" appended.
     */
    @ViewInject(R.id.user_actual_pay)
    private TextView mTvUserActualPay;

    /**
     * Set to true only in onShareComplete once the market page opens; it unlocks the discounted
     * 8-yuan payment in doPay and the congratulation dialog in onResume.
     */
    private boolean isEvaluate = false;//默认第一次没有进行应用市场评价

    //判断是否赠送免费鉴定，1为首次免费，2是通过邀请
    private int mGuPayFlag;
    //古币全额抵扣
    private final static String CHANNEL_GUBI = "gubi";
    //余额支付
    private final static String CHANNEL_BALANCE = "balance";
    //支付宝支付
    private final static String CHANNEL_ALIPAY = "alipay";
    //微信支付
    private final static String CHANNEL_WECHAT = "wxpay";
    //优惠鉴定支付
    private final static String CHANNEL_GUPAY = "gupay";
    //古币余额支付
    private final static String CHANNEL_GUBI_BALANCE = "gubi_balance";
    //古币支付宝支付
    private final static String CHANNEL_GUBI_ALI = "gubi_ali";
    //古币微信支付
    private final static String CHANNEL_GUBI_WX = "gubi_wx";

    private String mExpertId;//如为top speed订单，专家id为空
    private String mIdentifyMethod;//鉴定类型
    /**
     * Whole-yuan list price of the order, taken from the intent; initContent replaces a zero value
     * with 30.
     */
    private int mIndentifyPrice;//鉴定费用
    /**
     * Amount left after any coin offset; it can go negative when coins exceed the price, which is
     * why each pay button first checks for values of 0 or less.
     */
    private int mUserActualPay;//用户实际需要支付费用
    /**
     * Number of invite-based free identifications reported by the server, kept only to build the
     * remaining-count message in FreeChanceConsumeListener.
     */
    private int inviteFreeChanceCount;
    /**
     * Order id sent with every payment request and used as the share id; it is read from the
     * "goods_id" extra.
     */
    private String orderId;
    /**
     * Loading dialog shared by all requests; refreshData creates one only when it is null, while
     * doPay always creates a new one.
     */
    private LoadingDialog mProgressDialog;
    /**
     * Stays null until PayInfoListener converts a successful reply, so the balance click and
     * onToggle check it before reading coins or funds.
     */
    private IdentifyInfoResponse.DataBean userInfo;
    private CustomShareBoard mShareBoard;

    /**
     * Page name reported to Umeng analytics in onResume and onPause.
     */
    private String mPageName = UserPayActivity.class.getSimpleName();

    /**
     * 获取分享内容布局.
     */
    private View mSvContent;

    @Override
    protected void getIntentData() {
        // Label text for the identification type; PayInfoListener compares it with the normal-type
        // string to decide whether invite vouchers apply.
        mIdentifyMethod = getIntent().getStringExtra("identify_method");
        mExpertId = getIntent().getStringExtra("expert_id");
        orderId = getIntent().getStringExtra("goods_id");
        // The price extra is parsed as an int, so it must hold a plain whole number such as "30";
        // a null or non-numeric extra throws here.
        mIndentifyPrice = Integer.parseInt(getIntent().getStringExtra("identify_method_prices"));
        // Optional view passed as a serializable extra; showShareBoard renders it to the share
        // image, and falls back to the page root if it is null.
        mSvContent = (View) getIntent().getSerializableExtra("PAY_SHARE_CONTENT");
    }

    @Override
    protected void attachData() {

    }

    @Override
    protected void initTitle() {
        // One click handler, onClick, serves the back label, all four payment rows and the submit
        // button, and tells them apart by view id.
        setOnClickListener(mTvBack, mLlBalancePay, mLlAlipay, mLlWeixinPay, mLlFreePay, mBtnSubmit);
        mTbIsCheckGubi.setOnToggleChanged(this);

        //选择支付方式
        checkedPayMethod(mRbBalancePay, true, false, false, false);
        // Each call installs a listener that, once its button becomes checked, writes the four
        // flags into all four buttons, so only one payment option stays checked.
        checkedPayMethod(mRbAlipay, false, true, false, false);
        checkedPayMethod(mRbWeixin, false, false, true, false);
        checkedPayMethod(mRbFreeIdentify, false, false, false, true);
        //默认选中微信支付
        mRbWeixin.setChecked(true);
    }

    @Override
    protected void initFooter() {

    }

    @Override
    protected void initData() {
        isEvaluate = false;
    }

    @Override
    protected void initContent() {
        //设置鉴定类型
        mTvOrderType.setText(mIdentifyMethod);
        //设置鉴定价格
        if (mIndentifyPrice == 0) {
            // Zero is treated as a missing price, so the page falls back to a 30-yuan charge.
            mIndentifyPrice = 30;
        }
        mTvIdentifyMoney.setText("¥ " + mIndentifyPrice);
        //设置实际支付价格
        mTvUserActualPay.setText("¥ " + mIndentifyPrice + ".00");
        // With no coin offset yet, the amount to pay equals the list price.
        mUserActualPay = mIndentifyPrice;
    }

    @Override
    protected void refreshData() {
        if (mProgressDialog == null) {
            // The loading dialog is reused if it already exists; PayInfoListener dismisses it and
            // sets it back to null when the reply arrives.
            mProgressDialog = DialogUtils.showLoadingDialog(mContext, getString(R.string.data_download));
        }
        // Loads the user's payment info; PayInfoListener fills userInfo and the balance, coin and
        // discount rows from the reply.
        x.http().request(HttpMethod.POST, NetConstant.getPayInfoParams(mContext), new PayInfoListener());
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_pay;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                // Leaving needs confirmation; mConfirmListener finishes the activity only if the
                // user agrees.
                DialogUtils.showConfirmDialog(mContext, R.string.pay_hint, R.string.pay_hint_info, mConfirmListener);
                break;
            case R.id.rl_balance_pay://余额支付
                // A value of 0 or less means coins already cover the full price, so no payment
                // channel can be picked and a prompt is shown.
                if (mUserActualPay <= 0) {
                    DialogUtils.showLongPromptToast(mContext, R.string.gubi_pay);
                    return;
                }
                if (userInfo == null) return;//支付信息未加载
                // Balance is selectable only if it covers the remaining amount, for example a fund
                // of 20 against 18 due; with 15 the radio stays as it was and a prompt appears.
                if (userInfo.getU_fund() >= mUserActualPay) {
                    mRbBalancePay.setChecked(true);
                    mTvUserActualPay.setText("¥ " + mUserActualPay + ".00");
                } else {
                    DialogUtils.showLongPromptToast(mContext, R.string.balance_not_enough);
                }
                break;
            case R.id.ll_alipay://支付宝支付
                if (mUserActualPay <= 0) {
                    DialogUtils.showLongPromptToast(mContext, R.string.gubi_pay);
                    return;
                }
                mRbAlipay.setChecked(true);
                mTvUserActualPay.setText("¥ " + mUserActualPay + ".00");
                break;
            case R.id.ll_weixin_pay://微信支付
                if (mUserActualPay <= 0) {
                    DialogUtils.showLongPromptToast(mContext, R.string.gubi_pay);
                    return;
                }
                mRbWeixin.setChecked(true);
                mTvUserActualPay.setText("¥ " + mUserActualPay + ".00");
                break;
            case R.id.ll_free_pay://免费鉴定
                //取消古币抵扣并设置实际支付费用为0
                if (mTbIsCheckGubi.isToggleOn()) {//古币抵扣已开启
                    mTvUserIntegral.setText(userInfo.getU_integral() + "");
                    mTbIsCheckGubi.setToggleOff();
                }
                // Resets the pending amount to the list price while the label shows 0, because the
                // free or discounted path in doPay sets its own amount.
                mUserActualPay = mIndentifyPrice;
                mTvUserActualPay.setText("¥ 0.00");
                mRbFreeIdentify.setChecked(true);
                break;
            case R.id.user_pay_to://确认支付
                doPay();
                break;
            default:
                break;
        }
    }


    /**
     * 支付相关
     */
    private void doPay() {
        // A fresh loading dialog for this submit; every request listener dismisses it once a reply
        // is converted or the request fails.
        mProgressDialog = DialogUtils.showLoadingDialog(mContext, getString(R.string.turn_pay_loading));
        String payMethod = "";
        if (mTbIsCheckGubi.isToggleOn()) {//古币抵扣已开启
            // With the offset on, this label holds the coin count computed by onToggle or
            // PayInfoListener, and its text is sent as the coin parameter.
            String useIntegral = mTvUserIntegral.getText().toString().trim();
            //古币足额抵扣，不需要第三方支付
            if (mUserActualPay <= 0) {
                // Clamps a negative remainder to zero, so the amount recorded after a full coin
                // offset is zero.
                mUserActualPay = 0;
                // Coins cover the whole price, so the server settles the order directly through
                // the "gubi" channel with no amount.
                x.http().request(HttpMethod.POST, NetConstant.getGubiorbalParams(mContext, orderId, CHANNEL_GUBI, useIntegral, null), new GubiorbalListener());
                return;
            }
            //余额支付
            if (mRbBalancePay.isChecked()) {
                // Coins plus balance are settled on the server; GubiorbalListener handles the
                // reply and moves to the identification list on success.
                x.http().request(HttpMethod.POST, NetConstant.getGubiorbalParams(mContext, orderId, CHANNEL_GUBI_BALANCE, useIntegral, mUserActualPay + ""), new GubiorbalListener());
                return;
            } else if (mRbWeixin.isChecked()) {
                payMethod = CHANNEL_GUBI_WX;
            } else if (mRbAlipay.isChecked()) {
                payMethod = CHANNEL_GUBI_ALI;
            }
            // Coin plus WeChat or Alipay goes through the custom-pay endpoint, whose reply starts
            // the external payment via Amengnn.
            x.http().request(HttpMethod.POST, NetConstant.getCustomPayParams(mContext, orderId, payMethod, useIntegral, mUserActualPay + ""), new CustomPaymentListener());
            return;
        }
        //余额支付
        if (mRbBalancePay.isChecked()) {
            // Balance-only payment without coins, with the full remaining amount.
            x.http().request(HttpMethod.POST, NetConstant.getGubiorbalParams(mContext, orderId, CHANNEL_BALANCE, null, mUserActualPay + ""), new GubiorbalListener());
            return;
        }
        //直接支付
        if (mRbAlipay.isChecked()) {
            payMethod = CHANNEL_ALIPAY;
            // An empty expert id marks a top-speed order, so the analytics event differs between
            // top-speed and appointed-expert orders.
            if (StringUtils.isNullOrEmpty(mExpertId)) {
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_ALIPAY_CLICK);
            } else {
                UmengUtils.onEvent(mContext, EventEnum.APPOINT_ALIPAY_CLICK);
            }
        }
        if (mRbWeixin.isChecked()) {
            payMethod = CHANNEL_WECHAT;
            if (StringUtils.isNullOrEmpty(mExpertId)) {
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_WECHATPAY_CLICK);
            } else {
                UmengUtils.onEvent(mContext, EventEnum.APPOINT_WECHATPAY_CLICK);
            }
        }

        //第一次免费鉴定需要引导分享
        if (mRbFreeIdentify.isChecked()) {
            // Flag 1 means first-time discount: the user must share and rate the app first, after
            // which the order is charged 8 yuan through WeChat.
            if (mGuPayFlag == 1) {

                if (!isEvaluate) {
                    // The loading dialog closes here because no request is sent until the user has
                    // shared.
                    mProgressDialog.dismiss();
                    DialogUtils.showConfirmDialog(mContext, R.string.first_identify_title, R.string.first_identify_prompt, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showShareBoard();
                            // Registers this activity so onShareComplete runs after sharing, opens
                            // the market page and sets isEvaluate for the next submit.
                            UMengShareManager.getInstance(mContext).setOnShareCompleteListener(UserPayActivity.this);
                        }
                    });
                    return;
                } else {
                    payMethod = CHANNEL_WECHAT;
                    // Discounted first-identification price once the share-and-rate step is done.
                    mUserActualPay = 8;
                }
            }
            //邀请机会免费鉴定
            if (mGuPayFlag == 2) {
                // Flag 2 means an invite voucher; for top-speed orders the voucher endpoint is
                // called directly and its reply goes to FreeChanceConsumeListener.
                payMethod = CHANNEL_GUPAY;
                if (StringUtils.isNullOrEmpty(mExpertId)) {
                    //只有免费鉴定才调用此接口
                    UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_GUPAY_CLICK);
                    // 优惠券可用情况下，调用免费鉴定接口
                    x.http().request(HttpMethod.POST, NetConstant.getGuPayParams(mContext, orderId), new FreeChanceConsumeListener());
                    // For orders with an expert id the code falls through to the custom-pay
                    // request below, using the "gupay" channel and the current amount.
                    return;
                }
            }
        }
        // Common exit for plain Alipay, WeChat, first-discount and expert voucher payments; the
        // coin parameter is empty because the offset is off on this path.
        x.http().request(HttpMethod.POST, NetConstant.getCustomPayParams(mContext, orderId, payMethod, "", mUserActualPay + ""), new CustomPaymentListener());
    }

    /**
     * 弹出分享面板
     */
    private void showShareBoard() {
        //判断账号是否登录
        if (!UserInfoUtils.checkUserLogin(this)) {
            // Sharing needs a logged-in account, so the user is sent to login and the share board
            // is not shown.
            jump(new Intent(mContext, LoginActivity.class));
            DialogUtils.showShortPromptToast(mContext, R.string.not_login);
            return;
        }
        mShareBoard = new CustomShareBoard(this);
        mShareBoard.setId(orderId);
        mShareBoard.setShareType("SHARE_EXPERT");
        String mText = "";
        String mShareImage = mText;
        if (TextUtils.isEmpty(mShareImage)) {
            // The share image is made by rendering the passed-in view, or the page root, to a
            // bitmap saved as a PNG file.
            View content = mSvContent != null ? mSvContent : mShareView;
            Bitmap bitmap = BitmapUtils.convertViewToBitmap(content);
            mShareImage = BitmapUtils.saveBitmap(this, bitmap, "order_detail_share.png");
        }
        String shareTitle = StringUtils.getString(getString(R.string.plaything_share_title_prefix), ": ", "我正在古玩鉴宝App鉴定宝贝，快来围观吧~");

        String appUrl = "https://sj.qq.com/myapp/detail.htm?apkName=com.renvarix.identify";

        // The title, the saved image path and the app download URL form the content shown on the
        // share board.
        mShareBoard.setShareContent(shareTitle, mShareImage, appUrl);
        mShareBoard.applyBlur();
        // The board is anchored to the window's decor view and appears at the bottom of the
        // screen.
        mShareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    /**
     * 选择支付方式相关，选中某一项时同步其余选项的状态
     */
    private void checkedPayMethod(final RadioButton button, final boolean Balance, final boolean Alipay, final boolean WeChat, final boolean guPay) {
        // Acts only on becoming checked; the false events fired while other buttons are unchecked
        // are ignored, so the updates do not loop.
        button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mRbBalancePay.setChecked(Balance);
                    mRbAlipay.setChecked(Alipay);
                    mRbWeixin.setChecked(WeChat);
                    mRbFreeIdentify.setChecked(guPay);
                }
            }
        });
    }


    /**
     * 返回/退出支付页面提示监听
     */
    private DialogInterface.OnClickListener mConfirmListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Positive answer to the leave-page dialog; it closes the page without paying.
            finish();
        }
    };

    /**
     * 鉴定提示弹框点击回调，跳转到全部鉴定
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Used as the button listener of the warn dialogs in FreeChanceConsumeListener; it opens
        // the identification list on its first page and closes this page.
        Intent intent = new Intent(mContext, UserIdentifyActivity.class);
        intent.putExtra("identify_page_index", 0);
        jump(intent);
        finish();
    }

    @Override
    public void onShareComplete() {
        //try catch一下，以防在应用市场评价过程出现异常
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Opens this app's store page through a market URI so the user can rate it.
            intent.setData(Uri.parse("market://details?id=" + getPackageName()));
            startActivity(intent);
            // Set only after startActivity returns; if no market app can handle the intent an
            // exception is thrown, the flag stays false and the discount stays locked.
            isEvaluate = true;
        } catch (Exception e) {
            DialogUtils.showLongPromptToast(mContext, new String[]{"您的手机没有安装Android应用市场"});
            e.printStackTrace();
        }
    }

    @Override
    public void onToggle(boolean on) {
        if (userInfo == null) {//支付信息未加载，古币不能抵扣
            // Without loaded payment info no coin count is known, so the switch is turned back
            // off.
            mTbIsCheckGubi.setToggleOff();
            return;
        }
        int u_integral = userInfo.getU_integral();
        // The amount is always recomputed from the list price, so toggling repeatedly never stacks
        // offsets.
        mUserActualPay = mIndentifyPrice;
        if (on) {
            if (u_integral >= 10) {
                // Ten coins offset one yuan, using integer division; for a price of 30 and 125
                // coins, 12 yuan come off and 18 remain.
                mUserActualPay -= u_integral / 10;
                mTvUserActualPay.setText("¥ " + (mUserActualPay > 0 ? mUserActualPay : 0) + ".00");
                // Remaining coins are the leftover under ten (125 gives 5); if coins exceed the
                // price, the leftover is coins minus price×10, for example 350 − 300 = 50.
                mTvUserIntegral.setText((mUserActualPay > 0 ? u_integral % 10 : u_integral - mIndentifyPrice * 10) + "");
                if (mUserActualPay <= 0) {
                    // With nothing left to pay, every channel is unchecked and doPay takes the
                    // full-coin branch.
                    mRbBalancePay.setChecked(false);
                    mRbWeixin.setChecked(false);
                    mRbAlipay.setChecked(false);
                    mRbFreeIdentify.setChecked(false);
                } else {
                    mRbWeixin.setChecked(true);
                }
            } else {
                mTbIsCheckGubi.setToggleOff();
                DialogUtils.showLongPromptToast(mContext, new String[]{"不满10个古币，不能抵现！ "});
            }
        } else {
            // Turning the offset off restores the full price and the original coin count, and
            // reselects WeChat.
            mTvUserActualPay.setText("¥ " + mUserActualPay + ".00");
            mTvUserIntegral.setText(u_integral + "");
            mRbWeixin.setChecked(true);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //支付页面返回此次支付结果
        if (requestCode == Amengnn.REQUEST_CODE_PAYMENT && resultCode == Activity.RESULT_OK) {
            // Only a RESULT_OK reply to the payment request code reaches this point, where the
            // extras carry "pay_result" and, on failure, error detail strings.
            String result = data.getExtras().getString("pay_result");
            if ("success".equals(result)) {
                //支付成功  进行支付成功处理
                DialogUtils.showLongPromptToast(mContext, R.string.pay_success);
                Intent intent = new Intent(mContext, UserIdentifyActivity.class);
                intent.putExtra("identify_page_index", 0);
                jump(intent);
                finish();
            } else {
                //支付失败 显示返回的具体失败原因
                String errorMsg = data.getExtras().getString("error_msg");
                String extraMsg = data.getExtras().getString("extra_msg");

                // Any result other than "success" is shown as the dialog title, with the error and
                // extra messages below it.
                showMsg(result, errorMsg, extraMsg);
            }
        }
    }

    /**
     * 将支付的交易状态和错误信息显示出来
     */
    public void showMsg(String title, String msg1, String msg2) {

        String str = title;
        if (null != msg1 && msg1.length() != 0) {
            // Each non-empty message goes on its own line; for example title "fail", msg1 "x" and
            // a null msg2 give "fail\nx".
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
    protected void onResume() {
        super.onResume();
        // Returning from the store page after rating shows the discount notice, and it shows again
        // on each later resume while isEvaluate stays true.
        if (isEvaluate) {
            DialogUtils.showWarnDialog(mContext, "恭喜", "您已获得优惠机会,请支付8元鉴定~", null);
        }
        // Umeng page and session tracking are started here and ended in onPause.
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
     * 用于监听返回按钮
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            DialogUtils.showConfirmDialog(mContext, R.string.pay_hint, R.string.pay_hint_info, mConfirmListener);
            // Returning true consumes the back key, so the page stays open until the confirm
            // dialog finishes it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 获取当前订单支付相关数据请求
     */
    private class PayInfoListener implements CommonCallback<String>, ConvertListener<IdentifyInfoResponse> {
        @Override
        public void onSuccess(String result) {
            if (result != null) {
                // The raw JSON is handed to StringToBeanTask, which reports the parsed object back
                // through onConvertSuccess or onConvertFailed.
                new StringToBeanTask<>(IdentifyInfoResponse.class, this).execute(result);
            }
        }

        @Override
        public void onError(Throwable throwable, boolean flag) {
            if (mProgressDialog != null) {
                // The dialog is also set to null, so a later refreshData creates a new one.
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        @Override
        public void onConvertSuccess(IdentifyInfoResponse response) {

            if (!response.isError()) {
                userInfo = response.getData();
                //判断是否享受首次鉴定优惠
                if (userInfo.getU_first_identify() == 1) {
                    // First identification takes precedence: the free row reads "8 元鉴定" and flag 1
                    // makes doPay run the share-then-discount path.
                    mLlFreePay.setVisibility(View.VISIBLE);
                    mTvGuPay.setText("8 元鉴定");
                    mGuPayFlag = 1;
                } else if (userInfo.getU_identify_count() > 0 && mIdentifyMethod.equals(getResources().getString(R.string.identify_type_normal))) {//优惠券仅用于普通鉴定
                    inviteFreeChanceCount = response.getData().getU_identify_count();
                    mLlFreePay.setVisibility(View.VISIBLE);
                    mTvGuPay.setText("免费鉴定");
                    mGuPayFlag = 2;
                } else {
                    // INVISIBLE keeps the row's layout space while hiding it, so it cannot be
                    // clicked.
                    mLlFreePay.setVisibility(View.INVISIBLE);
                }
                int u_integral = userInfo.getU_integral();
                if (mTbIsCheckGubi.isToggleOn()) {//古币抵扣已开启
                    if (u_integral >= 10) {
                        // The same ten-coins-per-yuan offset as in onToggle, applied when the
                        // switch was already on before the reply arrived.
                        mUserActualPay = mIndentifyPrice - u_integral / 10;
                        mTvUserActualPay.setText("¥ " + (mUserActualPay > 0 ? mUserActualPay : 0) + ".00");
                        mTvUserIntegral.setText((mUserActualPay > 0 ? u_integral % 10 : u_integral - mIndentifyPrice * 10) + "");
                    } else {
                        mTbIsCheckGubi.setToggleOff();
                    }
                } else {
                    mTvUserIntegral.setText(u_integral + "");
                    // The fund label is filled only when the offset is off.
                    mTvUserFund.setText("¥ " + userInfo.getU_fund());
                }
            }
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        @Override
        public void onCancelled(CancelledException e) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onConvertFailed() {
        }
    }

    /**
     * 自定义支付请求
     */
    private class CustomPaymentListener implements CommonCallback<String>, ConvertListener<CustomPay> {

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                // The parsed payment data is then passed to Amengnn.createPayment, whose result
                // comes back in onActivityResult.
                new StringToBeanTask<>(CustomPay.class, this).execute(result);
            }
        }

        @Override
        public void onError(Throwable throwable, boolean flag) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            // Every request failure, of any kind, is reported to the user with the time-out
            // message.
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
        }

        @Override
        public void onConvertSuccess(CustomPay response) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (!response.isError()) {
                //调用支付服务
                Amengnn.createPayment(UserPayActivity.this, response.getData());
            } else {
                DialogUtils.showLongPromptToast(mContext, new String[]{response.getMessage()});
            }
        }

        @Override
        public void onCancelled(CancelledException e) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onConvertFailed() {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }
    }


    /**
     * 余额支付/古币额支付请求
     */
    private class GubiorbalListener implements CommonCallback<String>, ConvertListener<BooleanResponse> {

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                // Replies from both the coin-only and the balance endpoints are parsed as a
                // BooleanResponse.
                new StringToBeanTask<>(BooleanResponse.class, this).execute(result);
            }
        }

        @Override
        public void onError(Throwable throwable, boolean flag) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }

        @Override
        public void onConvertSuccess(BooleanResponse response) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            if (!response.isError()) {
                DialogUtils.showLongPromptToast(mContext, new String[]{response.getMessage()});
                Intent intent = new Intent(mContext, UserIdentifyActivity.class);
                intent.putExtra("identify_page_index", 0);
                jump(intent);
                finish();
            } else {
                DialogUtils.showLongPromptToast(mContext, new String[]{response.getMessage()});
                // On a server error the free option is hidden and WeChat is selected again,
                // leaving a paid channel chosen for the next attempt.
                mLlFreePay.setVisibility(View.INVISIBLE);
                mRbWeixin.setChecked(true);
            }
        }

        @Override
        public void onCancelled(CancelledException e) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onConvertFailed() {
        }
    }

    /**
     * 使用免费鉴定机会请求
     */
    private class FreeChanceConsumeListener implements CommonCallback<String>,ConvertListener<IntegerDataResponse> {

        @Override
        public void onSuccess(String result) {
            if (result != null) {
                new StringToBeanTask<>(IntegerDataResponse.class, this).execute(result);
            }
        }

        @Override
        public void onError(Throwable throwable, boolean flag) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
        }

        @Override
        public void onConvertSuccess(IntegerDataResponse response) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }

            if (!response.isError()) {
                // Reply data 1 shows the server's own message; 2 shows a local notice where the
                // remaining count is the saved count minus one, for example 3 gives 2.
                if (response.getData() == 1) {
                    // This activity is the dialog's listener, so pressing its button opens the
                    // identification list and closes this page.
                    DialogUtils.showWarnDialog(mContext, "鉴定提示", response.getMessage(), UserPayActivity.this);
                } else if (response.getData() == 2) {
                    DialogUtils.showWarnDialog(mContext, "鉴定提示", "提示：此次鉴定为免费鉴定，您已使用1次鉴定机会，还剩余" + (inviteFreeChanceCount - 1) + "次免费鉴定机会。", UserPayActivity.this);
                }
            } else {
                DialogUtils.showLongPromptToast(mContext, new String[]{response.getMessage()});
                // A voucher error hides the free option and falls back to WeChat, just as a coin
                // or balance failure does.
                mLlFreePay.setVisibility(View.INVISIBLE);
                mRbWeixin.setChecked(true);
            }
        }

        @Override
        public void onCancelled(CancelledException e) {
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onConvertFailed() {
        }
    }


}
