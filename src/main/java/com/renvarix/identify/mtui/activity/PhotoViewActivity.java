/*
 * Activity whose BaseActivity hooks are all empty, so it reads no intent data, builds no content
 * and loads nothing; setLayoutViewId returns 0.
 */
package com.renvarix.identify.mtui.activity;

public class PhotoViewActivity extends BaseActivity {

    @Override
    protected void attachData() {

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
    protected void initFooter() {

    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    protected int setLayoutViewId() {
        return 0;
    }

}
