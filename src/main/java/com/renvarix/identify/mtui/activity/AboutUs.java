/*
 * Stands as a page with no behaviour: it returns 0 as its layout id and leaves every other
 * BaseActivity hook empty, so it reads no data, binds no views and sends no requests.
 */
package com.renvarix.identify.mtui.activity;

/**
 * 关于我们
 */
public class AboutUs extends BaseActivity {
    @Override
    protected int setLayoutViewId() {
        return 0;
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void getIntentData() {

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
