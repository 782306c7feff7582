/*
 * Names activity_pay_auction as its layout and leaves every other BaseActivity hook empty, so the
 * screen shows that layout but reads no intent data, sets no listeners and sends no requests.
 */
package com.renvarix.identify.mtui.activity;

import com.renvarix.identify.R;

/**
 * 拍卖支付界面
 */
public class AuctionPayActivity extends BaseActivity {


    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_pay_auction;
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initTitle() {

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
}
