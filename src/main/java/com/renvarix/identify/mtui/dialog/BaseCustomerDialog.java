/*
 * Base class for the app's custom dialogs. A subclass supplies a layout and three setup hooks,
 * which the dialog runs in a fixed order when it is first created. Every view passed to
 * setOnClickListener reports to the subclass's onClick.
 */
package com.renvarix.identify.mtui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/**
 * 自定义对话框基类。在 onCreate（第一次 show）里依次 setContentView、initTitle、initView、
 * attachData，所以子类构造方法里 super() 之后赋的字段在这些方法里都可用。
 */
public abstract class BaseCustomerDialog extends Dialog implements View.OnClickListener {

    /**
     * The context passed in by the caller, kept for subclasses.
     */
    protected Context context;

    public BaseCustomerDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutViewId());
        initTitle();
        initView();
        attachData();
    }

    protected abstract int setLayoutViewId();

    protected abstract void initTitle();

    protected abstract void initView();

    protected abstract void attachData();

    protected void setOnClickListener(View... views) {
        // Each view given here sends its clicks to this dialog's onClick, where the subclass tells
        // them apart by id.
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }
}
