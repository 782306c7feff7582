/*
 * Collects a consignee, a phone number, a region and a detail address, checks them, and posts them
 * with xUtils. The reply string is turned into a StringDataResponse by a StringToBeanTask, and
 * that result decides whether the page closes. The region text is not typed: SiteSelectorDialog
 * hands it back through onReturnAddress, which writes it into mTvAddress, and the save step reads
 * it back from there. The int extra read in getIntentData decides whether the saved address is
 * passed back with setResult before finish. Both the title back view and the hardware back key
 * show the same confirm dialog, whose OK closes the page without saving.
 */
package com.renvarix.identify.mtui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.StringDataResponse;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.mtui.dialog.SiteSelectorDialog;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.StringUtils;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 添加收货地址页面
 */
public class AddingSiteActivity extends BaseActivity implements SiteSelectorDialog.AddressResultListener {
    //收货人
    @ViewInject(R.id.et_consignee)
    private EditText mEtConsignee;
    //联系电话
    @ViewInject(R.id.et_phone)
    private EditText mEtPhone;
    //所在地区
    @ViewInject(R.id.tv_address)
    private TextView mTvAddress;
    //详细地址
    @ViewInject(R.id.et_detail_site)
    private EditText mEtDetailSite;
    //保存地址
    @ViewInject(R.id.btn_save_site)
    private Button mBtnSaveSite;
    //标题
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    //返回
    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    //选择所在地区
    @ViewInject(R.id.ll_select_site)
    private LinearLayout mLlAddingSite;

    //收货人
    private String mConsignee = null;
    //联系电话
    private String mPhone = null;
    //所在地区
    private String mAddress = null;
    //详细地址
    private String mAddressDetail = null;
    //等待
    private LoadingDialog mProgressDialog;
    //是否需要返回添加的地址
    private int mIsResultData;

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_adding_site;
    }

    /**
     * A missing extra gives 0. Only the value 1 makes onConvertSuccess return the new address to
     * the caller; any other value just closes the page.
     */
    @Override
    protected void getIntentData() {
        //获取意图参数
        mIsResultData = this.getIntent().getIntExtra("add_site_forresult", 0);
    }

    /**
     * The back view, the region row and the save button are all wired here, and onClick tells them
     * apart by view id.
     */
    @Override
    protected void initTitle() {
        //标题
        mTvTitle.setText("添加收货地址");
        //事件
        setOnClickListener(mTvBack, mLlAddingSite, mBtnSaveSite);
    }

    @Override
    protected void initContent() {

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
            //返回键
            case R.id.tv_back:
                //没点保存，回退提示
                DialogUtils.showConfirmDialog(mContext, R.string.add_address_quit, R.string.address_no_save, mConfirmListener);
                // Nothing closes here; the page finishes only if the user presses OK in the
                // confirm dialog.
                break;
            //选择收货地址
            case R.id.ll_select_site:
                //显示地址选择器
                DialogUtils.showSiteSelectorDialog(mContext, this);
                // The selector reports its choice back through onReturnAddress on this activity.
                break;
            // All four fields are trimmed. They are then checked in order, and the first one that
            // fails shows a toast and returns, so no dialog is shown and no request is sent.
            case R.id.btn_save_site:
                //保存地址

                //收货人
                mConsignee = mEtConsignee.getText().toString().trim();
                //联系电话
                mPhone = mEtPhone.getText().toString().trim();
                //所在地区
                mAddress = mTvAddress.getText().toString().trim();
                //详细地址
                mAddressDetail = mEtDetailSite.getText().toString().trim();

                //验证
                if (StringUtils.isNullOrEmpty(mConsignee)) {
                    DialogUtils.showLongPromptToast(mContext, R.string.consignee_null);
                    return;
                }
                if (StringUtils.isNullOrEmpty(mPhone)) {
                    DialogUtils.showLongPromptToast(mContext, R.string.phone_null);
                    return;
                }
                // The region is rejected only when its text equals the literal prompt "请选择"; it is
                // not tested for emptiness like the other fields.
                if ("请选择".equals(mAddress)) {
                    DialogUtils.showLongPromptToast(mContext, R.string.address_null);
                    return;
                }
                if (StringUtils.isNullOrEmpty(mAddressDetail)) {
                    DialogUtils.showLongPromptToast(mContext, R.string.address_detail_null);
                    return;
                }

                //加载框
                mProgressDialog = DialogUtils.showLoadingDialog(mContext, "正在添加...");
                //网路请求
                x.http().request(HttpMethod.POST, NetConstant.getAddAddressParams(mContext, mConsignee, mPhone, mAddress + mAddressDetail), new AddAddressListener());

                // The loading dialog stays up until a callback dismisses it. The address is sent
                // as region and detail joined with no separator: region "A" and detail "B" go out
                // as "AB", and the same joined text is passed back to the caller.
                break;
        }
    }

    //地址选择器回调接口
    @Override
    public void onReturnAddress(String address) {
        //添加地址的地址显示
        mTvAddress.setText(address);
    }

    //添加地址网络请求回调
    private class AddAddressListener implements Callback.CommonCallback<String>, StringToBeanTask.ConvertListener<StringDataResponse> {
        //成功回调
        @Override
        public void onSuccess(String result) {
            //转换成bean
            new StringToBeanTask<>(StringDataResponse.class, this).execute(result);
        }

        @Override
        public void onCancelled(CancelledException cex) {

        }

        //错误回调
        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            //等待取消
            if (mProgressDialog != null) {
                // mProgressDialog is only set once validation passes, so it is checked for null
                // before it is dismissed.
                mProgressDialog.dismiss();
            }
            // The user is told of the failure and the page stays open.
            DialogUtils.showLongPromptToast(mContext, R.string.time_out);
            // The exception is written to the log under the tag "tag" in addition to the toast.
            Log.i("tag", ex.toString());
        }

        @Override
        public void onFinished() {

        }


        //从服务器返回的结果转换成bean后回调
        @Override
        public void onConvertSuccess(StringDataResponse resultResponse) {
            //等待取消
            if (mProgressDialog != null) mProgressDialog.dismiss();

            // The server message is shown; on an error the page stays open.
            DialogUtils.showLongPromptToast(mContext, resultResponse.getMessage());
            // The server message is shown in every case. An error reply stops here, so the user
            // can correct the fields and save again.
            if (resultResponse.isError()) return;
            //添加成功，如果mIsResultData==1代表需要将添加的地址返回
            if (1 == mIsResultData){
                //值回
                Intent data = new Intent();
                //该获取地址id
                data.putExtra("address_id", resultResponse.getData());
                //该获取收货人名字
                data.putExtra("site_consignee", mConsignee);
                //该获取收货人电话
                data.putExtra("site_phone", mPhone);
                //该获取地址
                data.putExtra("site_address", mAddress + mAddressDetail);
                //设置返回的意图
                setResult(RESULT_OK, data);
            }
            //返回上一页
            finish();
        }

        //从服务器返回的结果转换成bean失败
        @Override
        public void onConvertFailed() {
            //等待取消
            if (mProgressDialog != null) {
                // A reply that cannot be converted is treated like a failed request: the dialog
                // closes and the page stays open.
                mProgressDialog.dismiss();
            }
            DialogUtils.showLongPromptToast(mContext, R.string.reply_unreadable);
        }
    }

    //按物理返回键的事件
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is caught. Returning true consumes it, so the default back handling,
        // which would close the page, does not run; all other keys go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //提示
            DialogUtils.showConfirmDialog(mContext, R.string.add_address_quit, R.string.address_no_save, mConfirmListener);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //提示的确定按钮
    private DialogInterface.OnClickListener mConfirmListener = new DialogInterface.OnClickListener() {
        // This listener is shared by the back view and the hardware back key. finish runs without
        // setResult, so the caller gets Android's default RESULT_CANCELED and the typed data is
        // lost.
        @Override
        public void onClick(DialogInterface dialog, int which) {
            //返回上一页
            finish();
        }
    };

}
