/*
 * Store screen with a fixed title and two actions: back finishes the activity, and publish opens
 * SubmitSellOrderActivity through the base class's jump.
 */
package com.renvarix.identify.mtui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.renvarix.identify.R;

import org.xutils.view.annotation.ViewInject;

public class MyStoreActivity extends BaseActivity {

    @ViewInject(R.id.tv_back)
    private TextView mBack;

    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;

    @ViewInject(R.id.tv_product_publish)
    private TextView mTvProductPublish;

    @ViewInject(R.id.tv_product_manager)
    private TextView mTvProductManager;

    @Override
    protected void initTitle() {
        mTvTitle.setText("我的店铺");
    }

    @Override
    protected void initContent() {
        // Only these two views get the click listener, which matches the two cases in onClick.
        setOnClickListener(mBack, mTvProductPublish);
    }

    @Override
    protected void attachData() {

    }

    @Override
    protected void getIntentData() {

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
    protected int setLayoutViewId() {
        return R.layout.activity_my_store;
    }

    @Override
    public void onClick(View v) {
        // Any other id falls through with no action.
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;

            case R.id.tv_product_publish:
                // No extras are added, so the publish screen opens with nothing from this one.
                Intent intent = new Intent(this, SubmitSellOrderActivity.class);
                jump(intent);
                break;
        }
    }

}
