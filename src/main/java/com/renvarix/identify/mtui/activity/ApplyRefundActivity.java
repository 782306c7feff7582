/*
 * Shows one order's shop logo, item name and paid price, all taken from intent extras, and sends a
 * refund request with a reason the user types. The transaction id and the price string from the
 * intent go into the request exactly as received. The reply is turned into a StringDataResponse by
 * a StringToBeanTask; success closes the page and shows the reply's data, and an error shows the
 * server message. Every callback dismisses the shared loading dialog and sets it back to null, so
 * the next tap creates a new one.
 */
package com.renvarix.identify.mtui.activity;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.StringDataResponse;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DialogUtils;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 商品订单申请退款
 */
public class ApplyRefundActivity extends BaseActivity {
    /**
     * These four values are filled only from intent extras; getStringExtra gives null for any
     * extra that is missing.
     */
    private String mOrderHeadPic;//门店logo
    private String mOrderResellName;//转卖商品名字
    private String mTransPayPrice;//购买价格（转卖价格）
    private String mTransId;//交易Id

    //门店logo
    @ViewInject(R.id.sdv_head_img)
    private SimpleDraweeView mSdvHeadImg;
    //转卖商品名字
    @ViewInject(R.id.tv_good_name)
    private TextView mTvGoodName;
    //购买价格（转卖价格）
    @ViewInject(R.id.tv_refund_price)
    private TextView mTvRefundPrice;
    //退款原因
    @ViewInject(R.id.et_refund_reason)
    private EditText mEtRefundReason;
    //申请退款按钮
    @ViewInject(R.id.btn_apply_refund)
    private Button mBtnApplyRefund;
    //标题
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    //返回键
    @ViewInject(R.id.tv_back)
    private TextView mTvBack;

    /**
     * The dialog is created on a submit tap only when this field is null, and every callback
     * clears it again after dismissing it.
     */
    private LoadingDialog mProgressDialog = null;


    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_apply_refund;
    }

    /**
     * The four extras use the keys TRANSACTION_ID, ORDER_PIC_HEAD_URL, ORDER_RESELL_NAME and
     * TRANSACTION_PAY_PRICE.
     */
    @Override
    protected void getIntentData() {
        //交易Id
        mTransId = getIntent().getStringExtra("TRANSACTION_ID");
        //商户logo url
        mOrderHeadPic = getIntent().getStringExtra("ORDER_PIC_HEAD_URL");
        //商品名称
        mOrderResellName = getIntent().getStringExtra("ORDER_RESELL_NAME");
        //支付价格
        mTransPayPrice = getIntent().getStringExtra("TRANSACTION_PAY_PRICE");

    }

    @Override
    protected void initTitle() {
        //点击事件
        setOnClickListener(mTvBack, mBtnApplyRefund);
        //标题
        mTvTitle.setText("退款申请");
    }

    /**
     * The price is shown by adding text around the raw string: "128" is displayed as "¥ 128.00".
     */
    @Override
    protected void initContent() {
        //logo
        mSdvHeadImg.setImageURI(mOrderHeadPic);
        //名称
        mTvGoodName.setText(mOrderResellName);
        //价格
        mTvRefundPrice.setText("¥ " + mTransPayPrice + ".00");

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void initFooter() {

    }

    @Override
    protected void attachData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回上一页
            case R.id.tv_back:
                finish();
                break;
            //申请退款
            case R.id.btn_apply_refund:
                //获取退款原因
                String refundReason = mEtRefundReason.getText().toString().trim();
                // The reason is trimmed before this check, so a reason made only of spaces is
                // rejected.
                if (TextUtils.isEmpty(refundReason)) {
                    DialogUtils.showLongPromptToast(mContext, "退款原因不能为空");
                    return;
                }
                //显示加载
                if (mProgressDialog == null){
                    // If a dialog is still showing from an earlier tap, it is reused instead of a
                    // second one being stacked.
                    mProgressDialog = DialogUtils.showLoadingDialog(mContext, "申请退款...");
                }
                //请求
                x.http().request(HttpMethod.POST, NetConstant.getApplyRefundParams(mContext, mTransId, mTransPayPrice, refundReason), new ApplyRefundListener());
                break;
        }
    }

    //商品订单申请退款
    private class ApplyRefundListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<StringDataResponse> {
        //请求成功后的回调
        @Override
        public void onSuccess(String str) {
            //将服务器json返回的string转成bean
            new StringToBeanTask<>(StringDataResponse.class, this).execute(str);
        }

        //发生错误时回调
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            //隐藏加载
            if (mProgressDialog != null) {
                // The exception is only logged here; the user is shown no message for a failed
                // request.
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            Log.i("tag", ex.toString());
        }

        //当取消请求时回调
        @Override
        public void onCancelled(CancelledException cex) {
            //隐藏加载
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        //请求结束时回调
        @Override
        public void onFinished() {
            //隐藏加载
            if (mProgressDialog != null) {
                // xUtils calls onFinished after onSuccess, while the conversion task may still be
                // running. That is why the convert callbacks also check the dialog for null before
                // dismissing it.
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        //将服务器的json转成bean后回调
        @Override
        public void onConvertSuccess(StringDataResponse resultResponse) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // finish does not end this method, so the toast with the reply's data still appears
            // after the page starts to close.
            if (!resultResponse.isError()) {
                //返回上一页
                finish();
                DialogUtils.showLongPromptToast(mContext, resultResponse.getData());
            } else {
                DialogUtils.showLongPromptToast(mContext, resultResponse.getMessage());
            }
        }

        //将服务器的json转成bean失败时回调
        @Override
        public void onConvertFailed() {
            // A reply that cannot be parsed only closes the dialog; the page stays open with no
            // message.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }


    }
}
