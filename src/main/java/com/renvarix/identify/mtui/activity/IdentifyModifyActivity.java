/*
 * Supplies the BaseActivity hooks with a layout id of 0 and does no work in the intent, data,
 * title, content, attach, refresh or footer steps.
 */
package com.renvarix.identify.mtui.activity;

public class IdentifyModifyActivity extends BaseActivity{
    @Override
    protected int setLayoutViewId() {
        return 0;
    }

    @Override
    protected void getIntentData() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initContent() {

    }

    @Override
    protected void attachData() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected void initFooter() {

    }
}
