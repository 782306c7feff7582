/*
 * Supplies the fragment_taobao layout to the BaseFragment hooks and leaves every data hook empty,
 * so the fragment shows only that layout.
 */
package com.renvarix.identify.mtui.fragment;

import com.renvarix.identify.R;

public class TaoBaoFragment extends BaseFragment {

    private static String mTypeName;
    private static TaoBaoFragment mTaoBaoFragment;
    /**
     * Each call builds a new fragment and overwrites both static fields, so the type name from the
     * last call is the one every instance shares; no method here reads it.
     */
    public static TaoBaoFragment getInstance(String typeName) {
        mTaoBaoFragment = new TaoBaoFragment();
        mTypeName = typeName;
        return mTaoBaoFragment;
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.fragment_taobao;
    }

    @Override
    protected void getArgumentsData() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initContent() {

    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void attachData() {

    }
}
