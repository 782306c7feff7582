/*
 * Bottom popup holding a wheel of expert entries built from a DateResponse, used to pick one
 * entry. The constructor turns each expert into a display string and then builds the view; the
 * done button carries the status under the service_appointment_status key and the chosen index as
 * its plain tag, and the caller's listener reads both. Touching the mask dismisses the window, and
 * showPopupWindow toggles between showing and dismissing.
 */
package com.renvarix.identify.mtui.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvarix.identify.R;
import com.renvarix.identify.domain.DateResponse;
import com.renvarix.identify.mtui.widget.wheelview.LoopView;
import com.renvarix.identify.mtui.widget.wheelview.OnItemSelectedListener;
import com.renvarix.identify.utils.SizeUtils;
import com.renvarix.identify.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 类说明：鉴定专家挑选专家的弹出窗口
 */
public class WheelDateWindow extends PopupWindow {
    private LoopView mLoopView;
    private Context mContext;
    private View mContentView;
    private RelativeLayout mWheelViewRl;
    private TextView mFinishTv;
    private View.OnClickListener mListener;
    private int mPosition;
    private RelativeLayout.LayoutParams mLayoutParams;
    /**
     * Stays null when dateResponse is null or has no experts; otherwise holds one entry per
     * expert, in list order.
     */
    private List<String> mData;
    private View mMaskView;
    private int mStatus;

    public WheelDateWindow(Activity context, DateResponse dateResponse, View.OnClickListener listener, int status, int position) {
        mContext = context;
        mListener = listener;
        mStatus = status;
        mPosition = position;
        if(dateResponse != null) {
            if (dateResponse.getExpert().size() > 0) {
                mData = new ArrayList<String>();
                List<DateResponse.ExpertBean> expertList = dateResponse.getExpert();
                for (DateResponse.ExpertBean expertBean : expertList) {
                    // Parts are passed as org, name, price and time, with two spaces after org and
                    // after name and nothing between price and time.
                    mData.add(StringUtils.getString(expertBean.getOrg(), "  ", expertBean.getName(), "  ", expertBean.getPrice(), expertBean.getTime()));
                }
            }
        }
        initView();
    }

    private void initView() {
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.wheel_date_window, null);
        this.setContentView(mContentView);
        this.setWidth(RelativeLayout.LayoutParams.MATCH_PARENT);
        this.setHeight(RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.update();
        this.setAnimationStyle(android.R.style.Animation_Dialog);
        this.setAnimationStyle(R.style.AnimationPreview);
        mLoopView = new LoopView(mContext);
        mLoopView.setPadding(0, (int) SizeUtils.dp2Px(mContext.getResources(), 10), 0, (int) SizeUtils.dp2Px(mContext.getResources(), 10));
        mLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mWheelViewRl = (RelativeLayout) mContentView.findViewById(R.id.rl_wheel_view);
        mFinishTv = (TextView) mContentView.findViewById(R.id.tv_finish);
        // The tags are set before any scrolling, so pressing done without moving the wheel reports
        // the initial position and the given status.
        mFinishTv.setTag(R.id.service_appointment_status, mStatus);
        mFinishTv.setTag(mPosition);
        mFinishTv.setOnClickListener(mListener);
        mLoopView.setItems(mData);
        mLoopView.setInitPosition(mPosition);
        mLoopView.setTextSize(14);
        mWheelViewRl.addView(mLoopView, mLayoutParams);
        mLoopView.setNotLoop();
        mLoopView.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Each selection overwrites the plain tag with the new index; the status is
                // rewritten with the same unchanged value.
                mFinishTv.setTag(R.id.service_appointment_status, mStatus);
                mFinishTv.setTag(index);
            }
        });
        // mask设置触摸事件，点击dismiss
        mMaskView = mContentView.findViewById(R.id.mask_view);
        // Returning true consumes the touch, and dismiss runs on the first event of the gesture,
        // usually the down.
        mMaskView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                WheelDateWindow.this.dismiss();
                return true;
            }
        });
    }

    /**
     * 展现弹窗
     *
     * @param parentView 弹窗依附的视图
     */
    public void showPopupWindow(View parentView) {
        // A call while showing dismisses instead of showing again, so two calls in a row close the
        // window.
        if (!isShowing()) {
            showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
        } else {
            dismiss();
        }
    }
}
