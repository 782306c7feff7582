/*
 * Gives subclasses a fixed creation sequence and a load on resume. Annotated fields are bound
 * before any hook runs, so the hooks can use injected views. Loading repeats on every resume until
 * a subclass clears the flag. Shared click routing and helpers for starting activities are also
 * provided.
 */
package com.renvarix.identify.mtui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import org.xutils.x;

/**
 * Fragment 基类。onCreateView 中依次调用 getArgumentsData、initData、initContent；
 * onResume 时 mIsNeedLoadData 为 true 则调用 loadData。
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    //宿主 Activity
    protected Context mContext;
    /**
     * True by default, so loadData runs on every onResume; a subclass sets it to false to stop
     * reloading.
     */
    protected boolean mIsNeedLoadData = true;
    //在所属 ViewPager 中的位置
    protected int mPosition;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the caller adds the returned view to the container.
        View view = inflater.inflate(setLayoutViewId(), container, false);
        // Injection must precede the hooks below, or the annotated view fields would still be null
        // inside them.
        x.view().inject(this, view);
        getArgumentsData();
        initData();
        initContent();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mIsNeedLoadData) {
            loadData();
        }
    }

    protected abstract int setLayoutViewId();

    protected abstract void getArgumentsData();

    protected abstract void initData();

    protected abstract void initContent();

    protected abstract void loadData();

    /**
     * This class never calls it; subclasses decide when to.
     */
    protected abstract void attachData();

    /**
     * 作为 ViewPager 页面时的标题
     */
    public String getTitle() {
        // Empty by default; pages that need a tab title override this.
        return "";
    }

    public void setPosition(int position) {
        // Stored for subclasses; this class does not read it.
        mPosition = position;
    }

    public void jump(Intent intent) {
        startActivity(intent);
    }

    public void jump(Context context, Class<?> cls) {
        startActivity(new Intent(context, cls));
    }

    protected void setOnClickListener(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
