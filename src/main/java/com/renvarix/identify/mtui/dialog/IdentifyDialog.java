/*
 * Presents a panel of item categories and, when one is tapped, logs an analytics event for it and
 * opens TakePictureActivity with a one-character category code. initView registers the close area
 * and each of the twelve category labels for clicks and lets a tap outside dismiss the dialog;
 * onClick maps the tapped view's id to its code and event. Choosing a category leaves the dialog
 * open, since only the close area calls dismiss.
 */
package com.renvarix.identify.mtui.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.renvarix.identify.R;
import com.renvarix.identify.constant.EventEnum;
import com.renvarix.identify.mtui.activity.TakePictureActivity;
import com.renvarix.identify.utils.ActivityUtils;
import com.renvarix.identify.utils.UmengUtils;

public class IdentifyDialog extends BaseCustomerDialog {

    /**
     * Used to build the Intent, log the events and start the activity.
     */
    private Context mContext;

    public IdentifyDialog(Context context) {
        super(context, R.style.TranslateTheme);
        mContext = context;
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
        // A tap outside the panel closes the dialog the same way the close area does.
        setCanceledOnTouchOutside(true);
        // Every view registered here needs a matching case in onClick, or its taps do nothing;
        // adding a category takes a registration here, a new case with its own code, and a
        // matching event constant.
        setOnClickListener(findViewById(R.id.ll_close));
        setOnClickListener(findViewById(R.id.tv_china_identify));
        setOnClickListener(findViewById(R.id.tv_jade_identify));
        setOnClickListener(findViewById(R.id.tv_bronze_identify));
        setOnClickListener(findViewById(R.id.tv_sundry_identify));
        setOnClickListener(findViewById(R.id.tv_woodenware_identify));
        setOnClickListener(findViewById(R.id.tv_painting_identify));
        setOnClickListener(findViewById(R.id.tv_silver_identify));
        setOnClickListener(findViewById(R.id.tv_paper_identify));
        setOnClickListener(findViewById(R.id.tv_copper_identify));
        setOnClickListener(findViewById(R.id.tv_purple_identify));
        setOnClickListener(findViewById(R.id.tv_buddha_identify));
        setOnClickListener(findViewById(R.id.tv_mirror_identify));
    }

    @Override
    protected void attachData() {

    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.identify_window;
    }

    @Override
    public void onClick(View view) {

        // The Intent is built on every click, including close, but only the category branches use
        // it.
        Intent intent = new Intent(mContext, TakePictureActivity.class);
        // Codes run 1 to 9 and then continue with letters a, b and c, twelve in all; they are
        // strings, so the receiver must read identify_type as a String extra.
        switch (view.getId()) {
            case R.id.ll_close:
                dismiss();
                break;
            case R.id.tv_china_identify:
                // The china label sends code 1; in every branch the event is logged before the
                // activity is started.
                intent.putExtra("identify_type", "1");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_CHINA_CLICK);
                ActivityUtils.jump(mContext, intent);
                break;
            case R.id.tv_jade_identify:
                intent.putExtra("identify_type", "2");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_JADEWARE_CLICK);
                ActivityUtils.jump(mContext, intent);
                break;
            case R.id.tv_bronze_identify:
                intent.putExtra("identify_type", "3");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_BRONZEWARE_CLICK);
                ActivityUtils.jump(mContext, intent);
                break;
            case R.id.tv_sundry_identify:
                intent.putExtra("identify_type", "4");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_MISCELLANEOUS_CLICK);
                ActivityUtils.jump(mContext, intent);
                break;
            case R.id.tv_woodenware_identify:
                intent.putExtra("identify_type", "5");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_WOODWARE_CLICK);
                ActivityUtils.jump(mContext, intent);
                break;
            case R.id.tv_painting_identify:
                intent.putExtra("identify_type", "6");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_PAINTING_CLICK);
                ActivityUtils.jump(mContext, intent);
                break;
            case R.id.tv_silver_identify:
                intent.putExtra("identify_type", "7");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_SILVER_CLICK);
                ActivityUtils.jump(mContext, intent);
                break;
            case R.id.tv_paper_identify:
                intent.putExtra("identify_type", "8");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_PAPER_MONEY_CLICK);
                ActivityUtils.jump(mContext, intent);
                break;
            case R.id.tv_copper_identify:
                intent.putExtra("identify_type", "9");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_COPPER_CLICK);
                ActivityUtils.jump(mContext, intent);
                break;
            case R.id.tv_purple_identify:
                // After 9 the codes switch to letters: a here, then b and c for the next two
                // labels.
                intent.putExtra("identify_type", "a");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_REDWARE_CLICK);
                ActivityUtils.jump(mContext, intent);
                break;
            case R.id.tv_buddha_identify:
                intent.putExtra("identify_type", "b");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_JOSS_CLICK);
                ActivityUtils.jump(mContext, intent);
                break;
            case R.id.tv_mirror_identify:
                intent.putExtra("identify_type", "c");
                UmengUtils.onEvent(mContext, EventEnum.TOPSPEED_DIENTIFYTYPE_BRONZE_MIRROR_CLICK);
                ActivityUtils.jump(mContext, intent);
                break;
            // Views not registered in initView would land here with no effect.
            default:
                break;
        }
    }
}
