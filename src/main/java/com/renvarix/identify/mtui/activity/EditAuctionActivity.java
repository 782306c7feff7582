/*
 * Collects auction settings for the order named by the order_id extra and POSTs them to be
 * published: request text, start price, price range, deposit, deadline and a toggle flag. The
 * deadline is picked in a CustomDatePicker bounded from now to five days ahead and written into
 * mTvDeadline as text. At publish time DateUtils.dateToStamp turns that text into a timestamp.
 * Publishing checks deadline, start price, price range and deposit in that order and stops at the
 * first empty one with a prompt; the request text may be empty. PublishListener converts the reply
 * and, when it reports no error, opens AuctionPayActivity. The listener's callbacks share
 * mProgressDialog as a show-once loading dialog.
 */
package com.renvarix.identify.mtui.activity;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.constant.NetConstant;
import com.renvarix.identify.domain.BooleanResponse;
import com.renvarix.identify.mtui.dialog.LoadingDialog;
import com.renvarix.identify.mtui.widget.dateview.CustomDatePicker;
import com.renvarix.identify.task.StringToBeanTask;
import com.renvarix.identify.utils.DateUtils;
import com.renvarix.identify.utils.DialogUtils;
import com.renvarix.identify.utils.StringUtils;
import com.zcw.togglebutton.ToggleButton;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 编辑拍卖信息
 */
public class EditAuctionActivity extends BaseActivity implements com.zcw.togglebutton.ToggleButton.OnToggleChanged{

    @ViewInject(R.id.tb_switch)
    private ToggleButton mTogglePost;
    @ViewInject(R.id.ll_deadline)
    private LinearLayout mLlDeadline;
    @ViewInject(R.id.et_auction_request)
    private EditText mEtAuRequest;
    @ViewInject(R.id.et_start_price)
    private EditText mEtStartPrice;

    @ViewInject(R.id.et_price_range)
    private EditText mEtPriceRange;
    @ViewInject(R.id.et_deposit)
    private EditText mEtDeposit;
    @ViewInject(R.id.btn_publish)
    private Button mBtnPublish;
    @ViewInject(R.id.tv_deadline)
    private TextView mTvDeadline;
    /**
     * Non-null only while the publish request is pending; created at most once per request.
     */
    private LoadingDialog mProgressDialog;

    /**
     * Follows the toggle through onToggle and is sent as "1" when on and "0" when off.
     */
    private boolean mIsToggleBtnPost=false;
    //时间选择的dialog
    private CustomDatePicker mCustomDatePicker;

    /**
     * Read from the order_id extra and sent unchanged with the publish request; null if the extra
     * is absent.
     */
    private String orderId;
    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_edit_auction;
    }

    @Override
    protected void getIntentData() {
        orderId = getIntent().getStringExtra("order_id");

    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initContent() {
        mTogglePost.setOnToggleChanged(this);
        // These are the views whose ids onClick switches on.
        setOnClickListener(mBtnPublish, mLlDeadline);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void attachData() {

    }

    @Override
    protected void initFooter() {

    }



    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_deadline:

                showDatePicker();
                break;
            case R.id.btn_publish:
                String description=mEtAuRequest.getText().toString().trim();
                String startPrice=mEtStartPrice.getText().toString().trim();
                String priceRange=mEtPriceRange.getText().toString().trim();
                String deposit=mEtDeposit.getText().toString().trim();
                String deadline=mTvDeadline.getText().toString().trim();

                // Stays null when dateToStamp throws, so deadline text that cannot be parsed fails
                // the null_deadline check below, just like an empty one.
                String deadlineTime=null;

                try {
                    deadlineTime= DateUtils.dateToStamp(deadline);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                if(StringUtils.isNullOrEmpty(deadlineTime)){
                    DialogUtils.showLongPromptToast(mContext, R.string.null_deadline);
                    break;
                }

                if(StringUtils.isNullOrEmpty(startPrice)){
                    DialogUtils.showLongPromptToast(mContext, R.string.null_start_price);
                    break;
                }

                if(StringUtils.isNullOrEmpty(priceRange)){
                    DialogUtils.showLongPromptToast(mContext, R.string.null_price_range);
                    break;
                }

                if(StringUtils.isNullOrEmpty(deposit)){
                    DialogUtils.showLongPromptToast(mContext, R.string.null_deposit);
                    break;
                }
                // Reuses a dialog already showing, so a second tap on publish before the reply
                // does not open another one.
                if (mProgressDialog == null) {
                    mProgressDialog = DialogUtils.showLoadingDialog(mContext,
                            getString(R.string.publish_order));
                }
                // Fields go in the order the publish parameters expect; the toggle becomes "1" or
                // "0".
                x.http().request(HttpMethod.POST, NetConstant.getPublishParams(mContext, orderId,
                        description,deadlineTime,startPrice,priceRange,deposit,mIsToggleBtnPost?"1":"0"),
                        new PublishListener());
                break;
        }
    }
    //选择时间
    private void showDatePicker() {
        // The lower bound, the upper bound and the time written back to mTvDeadline all use this
        // "yyyy-MM-dd HH:mm" pattern.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        // 432000000 ms is 5 × 24 × 3600 × 1000, so the picker cannot go beyond five days from now.
        long max=System.currentTimeMillis()+ 432000000L;//当前时间+5天

        String maxTime = sdf.format(max);
        // A new picker is built on each tap, so its bounds are computed afresh from the current
        // time.
        mCustomDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                mTvDeadline.setText(time);
            }
        }, now, maxTime);
        mCustomDatePicker.showSpecificTime(true); // 显示时和分
        mCustomDatePicker.setIsLoop(false); // 不允许循环滚动

        // Opens with the current time selected.
        mCustomDatePicker.show(now); // 初始化显示
    }
    /**
     * Builds the same picker with the same five-day bounds as showDatePicker but does not show it.
     */
    private void initDatePicker() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        String now = sdf.format(new Date());
        long max=System.currentTimeMillis()+ 432000000L;//当前时间+5天

        String maxTime = sdf.format(max);
        mCustomDatePicker = new CustomDatePicker(this, new CustomDatePicker.ResultHandler() {
            @Override
            public void handle(String time) { // 回调接口，获得选中的时间
                mTvDeadline.setText(time);
            }
        }, now, maxTime);
        mCustomDatePicker.showSpecificTime(true); // 显示时和分
        mCustomDatePicker.setIsLoop(false); // 不允许循环滚动
    }
    @Override
    public void onToggle(boolean on) {
        // Only records the state; it takes effect at the next publish.
        mIsToggleBtnPost=on;
    }
    private class PublishListener implements Callback.CommonCallback<String>,
            StringToBeanTask.ConvertListener<BooleanResponse> {

        @Override
        public void onSuccess(String result) {
            // The conversion result comes back through onConvertSuccess or onConvertFailed on this
            // same listener.
            new StringToBeanTask<>(BooleanResponse.class, this).execute(result);

        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // Unlike the deposit screen, a network error here prompts the user as well as logging.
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
            // Closes the dialog on every outcome; any callback that ran first has already nulled
            // it.
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
        }

        @Override
        public void onConvertSuccess(BooleanResponse booleanResponse) {
            if (mProgressDialog != null) {
                mProgressDialog.dismiss();
                mProgressDialog = null;
            }
            // Moves on to the payment screen only when the server reports no error; on error
            // the server message is shown.
            if (!booleanResponse.isError()) {
                jump(mContext,AuctionPayActivity.class);
            } else {
                DialogUtils.showLongPromptToast(mContext, booleanResponse.getMessage());
            }


        }

        /**
         * A conversion failure only tells the user; closing the dialog relies on onFinished.
         */
        @Override
        public void onConvertFailed() {
            DialogUtils.showLongPromptToast(mContext, R.string.reply_unreadable);
        }
    }
}
