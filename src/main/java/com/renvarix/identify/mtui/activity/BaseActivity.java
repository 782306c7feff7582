/*
 * Fixes the activity lifecycle into template steps: onCreate sets the layout, injects views,
 * stores itself as both context and activity, then runs the setup hooks, and onResume refreshes.
 * Subclasses also inherit a click handler that does nothing until overridden and helpers to start
 * activities.
 */
package com.renvarix.identify.mtui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import org.xutils.x;

/**
 * 所有界面的基类。onCreate 中依次调用 getIntentData、initData、initTitle、initContent、
 * initFooter、attachData；每次 onResume 调用 refreshData。
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Each subclass gets its own simple class name as the tag.
     */
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected Activity mActivity;
    protected Dialog mLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = setLayoutViewId();
        //返回 0 的界面自己设置内容
        if (layoutId != 0) {
            setContentView(layoutId);
        }
        // Injection runs after setContentView so annotated views can be found in the layout.
        x.view().inject(this);
        mContext = this;
        mActivity = this;
        // getIntentData runs first so the later hooks can use the extras it stored.
        getIntentData();
        initData();
        initTitle();
        initContent();
        initFooter();
        attachData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on the first resume, so refreshData executes right after attachData on startup
        // as well as on every return.
        refreshData();
    }

    protected abstract int setLayoutViewId();

    protected abstract void getIntentData();

    protected abstract void initData();

    protected abstract void initTitle();

    protected abstract void initContent();

    protected abstract void initFooter();

    protected abstract void attachData();

    protected abstract void refreshData();

    public void jump(Intent intent) {
        startActivity(intent);
    }

    public void jump(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void jump(Context context, Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    /**
     * Routes each view's clicks to this activity's onClick.
     */
    protected void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
