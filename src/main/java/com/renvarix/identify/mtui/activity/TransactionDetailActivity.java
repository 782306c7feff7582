/*
 * Shows one transaction's detail screen, built from values passed in the launching Intent plus a
 * detail record fetched from the server. Launch extras are copied into fields first, and the
 * seller, goods and price rows are filled from them. A POST request then fetches the transaction
 * detail. Its reply is converted into a response bean and stored in transInfo, which drives the
 * status text, the visible action buttons, the address and the time rows. Tapped actions either
 * open a follow-up screen (pay, ship, refund) or post a cancel or confirm-receipt request, each
 * with its own callback class. mType picks the stage (0 to 3), and whether the logged-in user id
 * equals mFromUserId picks which side's controls appear.
 */
package com.renvarix.identify.mtui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.BooleanResponse;
import com.renvarix.identify.domain.StringDataResponse;
import com.renvarix.identify.domain.TransactionDetailResponse;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.mtui.dialog.LookPostageDialog;
import com.renvarix.identify.mtui.dialog.SellerContactDialog;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.AppUtils;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.FileUtils;
import com.renvarix.identify.utils.StringUtils;
import com.renvarix.identify.utils.UserInfoUtils;

import java.net.URLDecoder;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TransactionDetailActivity extends BaseActivity {

    @ViewInject(R.id.layout_title)
    private View mLayoutTitle;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    @ViewInject(R.id.ll_order_operate)
    private LinearLayout mLlOrderOperate;
    @ViewInject(R.id.tv_trans_status)
    private TextView mTvTransStatus;
    @ViewInject(R.id.tv_over_time)
    private TextView mTvOverTime;
    @ViewInject(R.id.tv_goods_user)
    private TextView mTvGoodsUser;
    @ViewInject(R.id.tv_phone)
    private TextView mTvPhone;
    @ViewInject(R.id.tv_goods_site)
    private TextView mTvGoodsSite;
    @ViewInject(R.id.ll_contact_component)
    private LinearLayout mLlContactComponent;
    @ViewInject(R.id.ll_store_contact)
    private LinearLayout mLlStoreContact;
    @ViewInject(R.id.ll_store_phone)
    private LinearLayout mLlStorePhone;
    @ViewInject(R.id.iv_user_type)
    private ImageView mIvUserType;
    @ViewInject(R.id.iv_company_type)
    private ImageView mIvCompanyType;
    @ViewInject(R.id.sdv_head_img)
    private SimpleDraweeView mSdvHeadImage;

    @ViewInject(R.id.tv_sell_name)
    private TextView mTvSellName;
    @ViewInject(R.id.tv_good_name)
    private TextView mTvGoodName;
    @ViewInject(R.id.tv_resell_price)
    private TextView mTvResellPrice;

    @ViewInject(R.id.tv_postage_price)
    private TextView mTvPostagePrice;

    @ViewInject(R.id.tv_trans_count)
    private TextView mTvTransCount;
    @ViewInject(R.id.tv_total_price)
    private TextView mTvTotalPrice;
    @ViewInject(R.id.tv_delivery_price)
    private TextView mTvDeliveryPrice;
    @ViewInject(R.id.tv_good_price)
    private TextView mTvGoodPrice;

    @ViewInject(R.id.tv_trans_number)
    private TextView mTvTransNumber;
    @ViewInject(R.id.tv_copy_number)
    private TextView mTvCopyNumber;
    @ViewInject(R.id.tv_create_time)
    private TextView mTvCreateTime;
    @ViewInject(R.id.tv_pay_time)
    private TextView mTvPayTime;
    @ViewInject(R.id.tv_postage_time)
    private TextView mTvDeliveryTime;
    @ViewInject(R.id.tv_finish_time)
    private TextView mTvFinishTime;

    @ViewInject(R.id.tv_leave_words)
    private TextView mTvLeaveWords;
    @ViewInject(R.id.tv_refund)
    private TextView mTvRefund;

    @ViewInject(R.id.tv_order_delete)
    private TextView mTvTransDelete;
    @ViewInject(R.id.tv_look_postage)
    private TextView mTvLookPostage;
    @ViewInject(R.id.tv_order_pay)
    private TextView mTvOrderPay;
    @ViewInject(R.id.tv_deliver_confirm)
    private TextView mTvDeliveryConfirm;
    @ViewInject(R.id.tv_receive_confirm)
    private TextView mTvReceiveConfirm;

    /**
     * Loading dialog shown while a cancel or receive-confirm request is running. The matching
     * callbacks dismiss it, and the receive callbacks also set it back to null after dismissing.
     */
    private LoadingDialog mProgressDialog;

    /**
     * Stays null until the detail reply converts with no error flag and a non-null data block.
     * showOperateComponent, showTransInfo and most onClick branches read from it.
     */
    private TransactionDetailResponse.DataBean transInfo;

    /**
     * Identifies the transaction in the detail, cancel and receive requests, and is forwarded to
     * DeliveryActivity.
     */
    private String mTransactionId;

    /**
     * Stage from the launching Intent. Values 0, 1, 2 and 3 each have a branch in
     * showOperateComponent; the default -1 matches none, so the status and buttons keep their
     * layout state.
     */
    private int mType;
    private String mTransCounts;
    private String mUserType;
    private String mUserName;
    /**
     * Compared with the logged-in user's id to choose which side's controls to show. It is also
     * forwarded to the pay screens and sent in the receive request.
     */
    private String mFromUserId;
    private String mOrderHeadPic;
    private String mOrderResellName;
    private String mOrderResellPrice;
    private String mOrderResellPostagePrice;
    private String mTransPayPrice;
    /**
     * A non-empty cancel reason marks a finished (type 3) transaction as failed and is shown as
     * its reason.
     */
    private String mTransDeliveryCancelReas;
    /**
     * "1" marks a finished transaction as refunded, provided no cancel reason was given.
     */
    private String mTransIsRefund;
    /**
     * Company and number are used only by the tracking dialog; they come from the Intent, not from
     * the fetched detail.
     */
    private String mExpressCompany;
    private String mExpressNumber;

    /**
     * mOrderId and mProductId tell the pay button which screen to open: a non-null order id with
     * mProductId still -1 goes to SubmitResellActivity, and a null order id with a real product id
     * goes to SubmitProductActivity.
     */
    private String mOrderId;
    private int mProductId = -1;

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_transaction_detail;
    }

    /**
     * Copies every launch extra into a field. A string extra that is absent stays null; later code
     * either prints it as-is or tests it with isNullOrEmpty or TextUtils.isEmpty.
     */
    @Override
    protected void getIntentData() {
        // -1 is the sentinel for "no product id", and the pay branch in onClick relies on it.
        mProductId = getIntent().getIntExtra("product_id", -1);
        mOrderId = getIntent().getStringExtra("order_id");

        mTransactionId = getIntent().getStringExtra("TRANSACTION_ID");
        mTransCounts = getIntent().getStringExtra("TRANSACTION_COUNTS");
        mType = getIntent().getIntExtra("TRANSACTION_TYPE", -1);
        mUserType = getIntent().getStringExtra("USER_TYPE");
        mUserName = getIntent().getStringExtra("user_name");
        mFromUserId = getIntent().getStringExtra("user_id");
        mOrderHeadPic = getIntent().getStringExtra("ORDER_PIC_HEAD_URL");
        mOrderResellName = getIntent().getStringExtra("ORDER_RESELL_NAME");
        mOrderResellPrice = getIntent().getStringExtra("ORDER_RESELL_PRICE");
        mOrderResellPostagePrice = getIntent().getStringExtra("ORDER_RESELL_POSTAGE_PRICE");
        mTransPayPrice = getIntent().getStringExtra("TRANSACTION_PAY_PRICE");
        mTransDeliveryCancelReas = getIntent().getStringExtra("TRANSACTION_DELIVERY_CANCEL_REAS");
        mTransIsRefund = getIntent().getStringExtra("TRANSACTION_IS_REFUND");
        mExpressCompany = getIntent().getStringExtra("TRANSACTION_DELIVERY_EXPRESS_COMPANY");
        mExpressNumber = getIntent().getStringExtra("TRANSACTION_DELIVERY_EXPRESS_NUMBER");
    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void initTitle() {
        mTvTitle.setText("交易详情");
        mLayoutTitle.setBackgroundColor(getResources().getColor(R.color.yellow3));
        // Routes each action view to this activity's onClick, which dispatches on the view id. A
        // view left out of this list does nothing when tapped.
        setOnClickListener(mTvBack, mLlStoreContact, mLlStorePhone, mTvCopyNumber, mTvRefund,
                mTvTransDelete, mTvOrderPay, mTvDeliveryConfirm,
                mTvLookPostage, mTvReceiveConfirm);
    }

    @Override
    protected void initData() {
        // FindTransactionDetail handles the reply. Only after it converts do the status area,
        // address and time rows get filled.
        x.http().request(HttpMethod.POST, NetConstant.getFindTransDetailParams(mContext, mTransactionId),
                new FindTransactionDetail());
    }

    @Override
    protected void initContent() {
        // A missing user type is treated like "1" and shows the personal badge; "2" shows the
        // company badge. Any other value leaves both badges as the layout set them.
        if (StringUtils.isNullOrEmpty(mUserType)) {
            mIvUserType.setVisibility(View.VISIBLE);
            mIvCompanyType.setVisibility(View.GONE);
        } else if ("1".equals(mUserType)) {
            mIvUserType.setVisibility(View.VISIBLE);
            mIvCompanyType.setVisibility(View.GONE);
        } else if ("2".equals(mUserType)) {
            mIvCompanyType.setVisibility(View.VISIBLE);
            mIvUserType.setVisibility(View.GONE);
        }
        try {
            // The name extra is stored URL-encoded, and decoding turns %XX sequences and '+' into
            // display text. If decoding throws, the trace is printed and the raw value is kept.
            // The field is overwritten here, so the pay branch later forwards the decoded form as
            // user_name.
            mUserName = URLDecoder.decode(mUserName,"UTF-8");
        }catch (Exception e) {
            e.printStackTrace();
        }

        mTvSellName.setText(mUserName);
        mTvGoodName.setText(mOrderResellName);
        mSdvHeadImage.setImageURI(mOrderHeadPic);
        // Prices are joined with a fixed ".00" suffix, so a price string of "25" shows as "¥
        // 25.00".
        mTvResellPrice.setText("¥ " + mOrderResellPrice + ".00");
        mTvTransCount.setText("×" + mTransCounts);
        mTvTotalPrice.setText("¥ " + mTransPayPrice + ".00");
        // Empty or "0" postage shows the free-shipping label instead of an amount. For example,
        // "0" gives 包邮 while "8" gives "¥ 8.00".
        if (StringUtils.isNullOrEmpty(mOrderResellPostagePrice) || "0".equals(mOrderResellPostagePrice)) {
            mTvPostagePrice.setText("包邮");
        } else {
            mTvPostagePrice.setText("¥ " + mOrderResellPostagePrice + ".00");
        }
        mTvGoodPrice.setText("¥ " + mOrderResellPrice + ".00");
        // The breakdown row does not use the free-shipping label; a postage of "8" reads "+ ¥
        // 8.00".
        mTvDeliveryPrice.setText("+ ¥ " + mOrderResellPostagePrice + ".00");
    }

    @Override
    protected void initFooter() {

    }

    @Override
    protected void attachData() {

    }

    /**
     * Sets the status text, the deadline line, the refund label and which action buttons are
     * visible, based on mType and on whether the logged-in user matches mFromUserId. Types 1 to 3
     * read transInfo, so this method is called only from the detail reply. onClick reads the
     * refund label text back to decide what a tap does, so the literals here must match the ones
     * checked there.
     */
    private void showOperateComponent() {
        //待付款
        if (mType == 0) {
            // For an unpaid order, the user matching mFromUserId gets neither the contact row nor
            // the action bar. The other side gets cancel and pay, with the other three buttons
            // hidden.
            if (UserInfoUtils.getUserId(mContext).equals(mFromUserId)) {
                mLlContactComponent.setVisibility(View.GONE);
                mLlOrderOperate.setVisibility(View.GONE);
            } else {
                mLlContactComponent.setVisibility(View.VISIBLE);
                mLlOrderOperate.setVisibility(View.VISIBLE);
                mTvTransDelete.setVisibility(View.VISIBLE);
                mTvLookPostage.setVisibility(View.GONE);
                mTvOrderPay.setVisibility(View.VISIBLE);
                mTvReceiveConfirm.setVisibility(View.GONE);
                mTvDeliveryConfirm.setVisibility(View.GONE);
            }
            mTvTransStatus.setText("等待买家付款");
            mTvRefund.setVisibility(View.GONE);
        } else if (1 == mType) {
            //已付款
            mTvTransStatus.setText("买家已付款");
            // A trans_apply_refund of "1" means a refund was requested. The reason is appended
            // after the deadline text that stampToTime48Hours builds from the pay time.
            if ("1".equals(transInfo.getTransaction().getTrans_apply_refund())) {
                mTvOverTime.setText(StringUtils.stampToTime48Hours(transInfo.getTransaction().getPay_time()) +
                        "     买家已申请退款，原因：" + transInfo.getTransaction().getTrans_apply_reason());
            } else {
                mTvOverTime.setText(StringUtils.stampToTime48Hours(transInfo.getTransaction().getPay_time()));
            }
            // The matching user gets the ship button, plus a refund label only when a refund was
            // requested. That label, 买家申请退款, makes a tap open GiveRefundActivity.
            if (UserInfoUtils.getUserId(mContext).equals(mFromUserId)) {
                //申请退款判断显示退款缘由
                if ("1".equals(transInfo.getTransaction().getTrans_apply_refund())) {
                    mTvRefund.setVisibility(View.VISIBLE);
                    mTvRefund.setText("买家申请退款");
                } else {
                    mTvRefund.setVisibility(View.GONE);
                }
                mLlContactComponent.setVisibility(View.GONE);
                mLlOrderOperate.setVisibility(View.VISIBLE);
                mTvDeliveryConfirm.setVisibility(View.VISIBLE);

                mTvTransDelete.setVisibility(View.GONE);
                mTvLookPostage.setVisibility(View.GONE);
                mTvOrderPay.setVisibility(View.GONE);
                mTvReceiveConfirm.setVisibility(View.GONE);
            } else {
                // The other side always sees the refund control and contact row but no action bar.
                // A label of 已申请退款 only shows a wait toast when tapped; 退款 opens
                // ApplyRefundActivity.
                mTvRefund.setVisibility(View.VISIBLE);
                mLlContactComponent.setVisibility(View.VISIBLE);
                mLlOrderOperate.setVisibility(View.GONE);

                if ("1".equals(transInfo.getTransaction().getTrans_apply_refund())) {
                    mTvRefund.setText("已申请退款");
                } else {
                    mTvRefund.setText("退款");
                }
            }
        } else if (2 == mType) {
            //待收货
            mTvTransStatus.setText("卖家已发货");
            // Uses the same refund-reason suffix as the paid stage, but the deadline comes from
            // stampToTime8Day on the delivery time.
            if ("1".equals(transInfo.getTransaction().getTrans_apply_refund())) {
                mTvOverTime.setText(StringUtils.stampToTime8Day(transInfo.getTransaction().getTrans_delivery_time()) +
                        "  买家已申请退款，原因：" + transInfo.getTransaction().getTrans_apply_reason());
            } else {
                mTvOverTime.setText(StringUtils.stampToTime8Day(transInfo.getTransaction().getTrans_delivery_time()));
            }
            if (UserInfoUtils.getUserId(mContext).equals(mFromUserId)) {
                //申请退款判断显示退款缘由
                if ("1".equals(transInfo.getTransaction().getTrans_apply_refund())) {
                    mTvRefund.setVisibility(View.VISIBLE);
                    mTvRefund.setText("买家申请退款");
                } else {
                    mTvRefund.setVisibility(View.GONE);
                }
                mLlContactComponent.setVisibility(View.GONE);
                // At this stage the matching user has no action left, so the whole action bar is
                // hidden.
                mLlOrderOperate.setVisibility(View.GONE);
            } else {
                // The receiving side can view tracking and confirm receipt; cancel, pay and ship
                // are hidden.
                mLlContactComponent.setVisibility(View.VISIBLE);
                mTvRefund.setVisibility(View.VISIBLE);
                mLlOrderOperate.setVisibility(View.VISIBLE);
                mTvTransDelete.setVisibility(View.GONE);
                mTvLookPostage.setVisibility(View.VISIBLE);
                mTvOrderPay.setVisibility(View.GONE);
                mTvReceiveConfirm.setVisibility(View.VISIBLE);
                mTvDeliveryConfirm.setVisibility(View.GONE);
                if ("1".equals(transInfo.getTransaction().getTrans_apply_refund())) {
                    mTvRefund.setText("已申请退款");
                } else {
                    mTvRefund.setText("退款");
                }
            }
        } else if (3 == mType) {
            // For a finished transaction the outcome is chosen in order: a non-empty cancel reason
            // from the Intent wins, then a refund flag of "1", and otherwise success. All three
            // outcomes hide the action bar.
            mTvRefund.setVisibility(View.GONE);
            //交易结束
            mLlContactComponent.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(mTransDeliveryCancelReas)) {
                mTvTransStatus.setText("交易失败");
                mTvOverTime.setText(mTransDeliveryCancelReas);
                mLlOrderOperate.setVisibility(View.GONE);
            } else if ("1".equals(mTransIsRefund)) {
                mTvTransStatus.setText("交易失败");
                mTvOverTime.setText("退款缘由：" + transInfo.getTransaction().getTrans_apply_reason());
                mLlOrderOperate.setVisibility(View.GONE);
            } else {
                mTvTransStatus.setText("交易成功");
                mLlOrderOperate.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches taps by view id for the views registered in initTitle; unmatched ids fall
        // through to default and do nothing.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.ll_store_contact:
                // The contact dialog and the phone call both take their values from the loaded
                // detail, not from the Intent.
                SellerContactDialog dialog = new SellerContactDialog(this, transInfo.getRe_trans_weichat());
                dialog.show();
                break;
            case R.id.ll_store_phone:
                AppUtils.callPhone(mContext, transInfo.getRe_trans_tell());
                break;
            case R.id.tv_copy_number:
                // Copies the create_time value, which is the same value showTransInfo displays as
                // the transaction number.
                FileUtils.copyTextToClipboard(mContext, transInfo.getTransaction().getCreate_time());
                break;
            case R.id.tv_refund:
                // The action depends on the text showOperateComponent put on this button, and each
                // literal here must match one set there. Any other text, such as a label the
                // layout started with, does nothing.
                String refundLabel = mTvRefund.getText().toString();
                if ("买家申请退款".equals(refundLabel)) {
                    Intent intent = new Intent(mContext, GiveRefundActivity.class);
                    intent.putExtra("TRANSACTION_ID", transInfo.getTransaction().getTr_id());
                    intent.putExtra("ORDER_PIC_HEAD_URL", mOrderHeadPic);
                    intent.putExtra("ORDER_RESELL_NAME", mOrderResellName);
                    intent.putExtra("TRANSACTION_PAY_PRICE", mTransPayPrice);
                    intent.putExtra("TRANSACTION_REFUND_REASON",
                            transInfo.getTransaction().getTrans_apply_reason());
                    jump(intent);
                    // finish() removes this screen, so pressing back from the refund screen does
                    // not return here.
                    finish();
                } else if ("退款".equals(refundLabel)) {
                    Intent intent = new Intent(mContext, ApplyRefundActivity.class);
                    intent.putExtra("TRANSACTION_ID", transInfo.getTransaction().getTr_id());
                    intent.putExtra("ORDER_PIC_HEAD_URL", mOrderHeadPic);
                    intent.putExtra("ORDER_RESELL_NAME", mOrderResellName);
                    intent.putExtra("TRANSACTION_PAY_PRICE", mTransPayPrice);
                    jump(intent);
                    finish();
                } else if ("已申请退款".equals(refundLabel)) {
                    DialogUtils.showLongPromptToast(mContext, "您已申请退款，请等待卖家确认");
                }
                break;
            case R.id.tv_order_delete:
                // The listener passed in shows the loading dialog and posts the delete request;
                // OrderDeleteListener handles the reply.
                DialogUtils.showConfirmDialog(mContext, "订单取消", "确定取消吗？取消后不可恢复",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mProgressDialog = DialogUtils.showLoadingDialog(mContext, "正在取消...");
                                x.http().request(HttpMethod.POST,
                                        NetConstant.getDeleteTransactionParams(mContext, mTransactionId),
                                        new OrderDeleteListener());
                            }
                        });
                break;
            case R.id.tv_order_pay:
                // Exactly one identifier must be set: an order id with no product id for a resale
                // order, or a product id with no order id for a product. If both or neither are
                // set, tapping pay does nothing.
                if (mOrderId != null && mProductId == -1) {
                    Intent intent = new Intent(mContext, SubmitResellActivity.class);
                    intent.putExtra("order_id", mOrderId);
                    intent.putExtra("ORDER_PIC_HEAD_URL", mOrderHeadPic);
                    intent.putExtra("USER_TYPE", mUserType);
                    intent.putExtra("user_name", mUserName);
                    intent.putExtra("user_id", mFromUserId);
                    intent.putExtra("ORDER_RESELL_NAME", mOrderResellName);
                    intent.putExtra("ORDER_RESELL_PRICE", mOrderResellPrice);
                    intent.putExtra("ORDER_RESELL_POSTAGE_PRICE", mOrderResellPostagePrice);
                    jump(intent);
                    finish();
                } else if (mOrderId == null && mProductId != -1) {
                    // The product screen uses its own extra names (ORDER_SELL_*) and always
                    // receives postage "0".
                    Intent intent = new Intent(mContext, SubmitProductActivity.class);
                    intent.putExtra("product_id", mProductId);
                    intent.putExtra("ORDER_PIC_HEAD_URL", mOrderHeadPic);
                    intent.putExtra("USER_TYPE", mUserType);
                    intent.putExtra("user_name", mUserName);
                    intent.putExtra("user_id", mFromUserId);
                    intent.putExtra("ORDER_SELL_NAME", mOrderResellName);
                    intent.putExtra("ORDER_SELL_PRICE", mOrderResellPrice);
                    intent.putExtra("ORDER_SELL_POSTAGE_PRICE", "0");
                    jump(intent);
                    finish();
                }
                break;
            case R.id.tv_deliver_confirm:
                // The shipping screen needs the recipient id, which is read from to_uid in the
                // loaded transaction.
                Intent intent = new Intent(mContext, DeliveryActivity.class);
                intent.putExtra("order_id", mOrderId);
                intent.putExtra("TRANSACTION_ID", mTransactionId);
                intent.putExtra("TRANSACTION_TO_USER_ID", transInfo.getTransaction().getTo_uid());
                jump(intent);
                finish();
                break;
            case R.id.tv_look_postage:
                LookPostageDialog postageDialog = new LookPostageDialog(mContext, R.style.CustomDialog);
                postageDialog.setPostageInfo(mExpressCompany, mExpressNumber);
                postageDialog.show();
                break;
            case R.id.tv_receive_confirm:
                // Receipt confirmation sends the order id, product id, partner user id,
                // transaction id and paid price; ReceiveListener handles the reply.
                DialogUtils.showPromptConfirmDialog(mContext, "收货提示", getString(R.string.delivery_confirm_prompt), () -> {
                    mProgressDialog = DialogUtils.showLoadingDialog(mContext, "收货...");
                    x.http().request(HttpMethod.POST, NetConstant.getSubmitReceiveParams(mContext, mOrderId, mProductId, mFromUserId, mTransactionId, mTransPayPrice),
                            new ReceiveListener());
                });
                break;
            default:
                break;
        }
    }

    /**
     * Fills the address and time rows from transInfo. Each optional timestamp falls back to 暂无
     * when null or empty, so an empty pay_time shows 暂无 rather than a formatted date. create_time
     * is used twice: raw as the transaction number and formatted as the creation date.
     */
    private void showTransInfo() {
        TransactionDetailResponse.DataBean.TransactionBean transaction = transInfo.getTransaction();
        mTvGoodsUser.setText(transInfo.getAddress().getConsignee());
        mTvPhone.setText(transInfo.getAddress().getPhone());
        mTvGoodsSite.setText(transInfo.getAddress().getGood_site());

        mTvTransNumber.setText(transaction.getCreate_time());
        mTvCreateTime.setText(StringUtils.stampToDateS(transaction.getCreate_time()));
        if (!StringUtils.isNullOrEmpty(transaction.getPay_time())) {
            mTvPayTime.setText(StringUtils.stampToDateS(transaction.getPay_time()));
        } else {
            mTvPayTime.setText("暂无");
        }
        if (!StringUtils.isNullOrEmpty(transaction.getTrans_delivery_time())) {
            mTvDeliveryTime.setText(StringUtils.stampToDateS(transaction.getTrans_delivery_time()));
        } else {
            mTvDeliveryTime.setText("暂无");
        }
        if (!StringUtils.isNullOrEmpty(transaction.getTrans_finish_time())) {
            mTvFinishTime.setText(StringUtils.stampToDateS(transaction.getTrans_finish_time()));
        } else {
            mTvFinishTime.setText("暂无");
        }

        // TextUtils.isEmpty treats null and "" alike, so both show the no-message placeholder.
        if (TextUtils.isEmpty(transaction.getLeave_words())) {
            mTvLeaveWords.setText("暂无留言");
        } else {
            mTvLeaveWords.setText(transaction.getLeave_words());
        }
    }

    //获取交易详情
    private class FindTransactionDetail implements Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<TransactionDetailResponse> {

        /**
         * StringToBeanTask parses the body and calls onConvertSuccess or onConvertFailed. A null
         * body starts no task, so neither is called and the screen keeps only what initContent
         * set.
         */
        @Override
        public void onSuccess(String result) {
            if (result != null) {
                StringToBeanTask<TransactionDetailResponse> task = new StringToBeanTask<>(TransactionDetailResponse.class, this);
                task.execute(result);
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Without the details the actions here have nothing to act on, so the screen closes.
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
            finish();
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        /**
         * Dismisses the base loading dialog, then takes one of three paths. With the error flag
         * set, it shows the message and closes. With no error but null data, it shows the message
         * and stays open with only the Intent values. Otherwise it stores transInfo before calling
         * the two show methods, which both read it.
         */
        @Override
        public void onConvertSuccess(TransactionDetailResponse result) {
            if (mLoading != null) {
                mLoading.dismiss();
            }
            if (!result.isError()) {
                transInfo = result.getData();
                if (transInfo != null) {
                    showOperateComponent();
                    showTransInfo();
                } else {
                    DialogUtils.showLongPromptToast(mContext, result.getMessage());
                }
            } else {
                DialogUtils.showLongPromptToast(mContext, result.getMessage());
                finish();
            }
        }

        @Override
        public void onConvertFailed() {
            // An unreadable reply closes the screen, just as a network error does in onError.
            DialogUtils.showLongPromptToast(mContext, R.string.reply_unreadable);
            finish();
        }
    }

    //取消交易
    private class OrderDeleteListener implements Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<BooleanResponse> {

        @Override
        public void onSuccess(String result) {
            // The cancel reply is parsed by StringToBeanTask, which reports back through
            // onConvertSuccess or onConvertFailed below.
            StringToBeanTask<BooleanResponse> submitTask = new StringToBeanTask<>(BooleanResponse.class, this);
            submitTask.execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // A failed cancel request leaves the screen open; the exception text is logged under
            // the tag "tag".
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
            Log.i("tag", ex.toString());
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onConvertSuccess(BooleanResponse result) {
            // Any parsed reply shows the server's message and closes the screen; the response's
            // error flag is not consulted.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            DialogUtils.showLongPromptToast(mContext, result.getMessage());
            finish();
        }

        @Override
        public void onConvertFailed() {
            // An unreadable cancel reply hides the dialog and shows a toast, but unlike the detail
            // callback it keeps the screen open.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
            }
            DialogUtils.showLongPromptToast(mContext, R.string.reply_unreadable);
        }
    }

    //交易确认收货
    private class ReceiveListener implements Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<StringDataResponse> {

        @Override
        public void onSuccess(String result) {
            // The receive reply is parsed by StringToBeanTask into a StringDataResponse and
            // reported through the convert callbacks below.
            StringToBeanTask<StringDataResponse> task = new StringToBeanTask<>(StringDataResponse.class, this);
            task.execute(result);
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Each handler that dismisses mProgressDialog also nulls it, so whichever of these
            // callbacks runs later finds null and skips a second dismiss.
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
            // The HTTP layer calls this when the request ends, whatever the outcome; the null
            // check keeps it from dismissing a dialog another handler already closed.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        @Override
        public void onConvertSuccess(StringDataResponse result) {
            // On success, opens the transaction list with page index 3 and closes this screen. If
            // the error flag is set, it stays open and shows the server's message.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            if (!result.isError()) {
                //跳到交易列表
                Intent intent = new Intent(mContext, UserTransactionActivity.class);
                intent.putExtra("transaction_page_index", 3);
                jump(intent);
                finish();
            } else {
                DialogUtils.showLongPromptToast(mContext, result.getMessage());
            }
        }

        @Override
        public void onConvertFailed() {
            // An unreadable receive reply hides the dialog and keeps the screen open with a toast.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            DialogUtils.showLongPromptToast(mContext, R.string.reply_unreadable);
        }
    }
}
