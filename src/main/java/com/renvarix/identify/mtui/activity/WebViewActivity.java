/*
 * Shows a web page in a WebView under a title bar, using the address and title text taken from
 * intent extras. The back button closes the screen.
 */
package com.renvarix.identify.mtui.activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renvarix.identify.R;

import org.xutils.view.annotation.ViewInject;

/**
 * 网页展示：标题取 web_title，内容加载 web_url。
 */
public class WebViewActivity extends BaseActivity {
    @ViewInject(R.id.tv_back)
    private TextView mTvBack;
    @ViewInject(R.id.tv_title)
    private TextView mTvTitle;
    @ViewInject(R.id.wv_content)
    private WebView mWebView;

    private String mUrl;
    private String mTitle;

    @Override
    protected int setLayoutViewId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected void getIntentData() {
        // The two extras fill the fields that initTitle and initContent use.
        mUrl = getIntent().getStringExtra("web_url");
        mTitle = getIntent().getStringExtra("web_title");
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void initTitle() {
        mTvTitle.setText(mTitle);
        setOnClickListener(mTvBack);
    }

    @Override
    protected void initContent() {
        // JavaScript is turned on so script-driven pages work.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 页面内的链接留在本页打开
        mWebView.setWebViewClient(new WebViewClient());
        // The page loads as soon as the content is set up. The back button finishes the activity
        // rather than stepping back through the page history.
        mWebView.loadUrl(mUrl);
    }

    @Override
    protected void initFooter() {
    }

    @Override
    protected void attachData() {
    }

    @Override
    protected void refreshData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
