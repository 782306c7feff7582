/*
 * Lists identify-type codes in a dialog. Each char code is turned into a display label and shown
 * on its own row, and row clicks go straight to the caller's listener.
 */
package com.renvarix.identify.mtui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvarix.identify.R;
import com.renvarix.identify.utils.DataTypeUtils;

/**
 * 选择鉴定类别：每个类别代码一行，点击的位置与传入数组的下标一致。
 */
public class ChooseIdentifyTypeDialog extends BaseCustomerDialog {

    /**
     * Codes given by the caller; row position i corresponds to mItems[i].
     */
    private char[] mItems;
    private AdapterView.OnItemClickListener mItemClickListener;
    private ListView mLvTypes;

    public ChooseIdentifyTypeDialog(Context context, char[] items, AdapterView.OnItemClickListener itemClickListener) {
        super(context, R.style.CustomDialog);
        mItems = items;
        mItemClickListener = itemClickListener;
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.dialog_choose_identify_type;
    }

    @Override
    protected void initTitle() {

    }

    @Override
    protected void initView() {
        mLvTypes = (ListView) findViewById(R.id.lv_identify_type);
    }

    @Override
    protected void attachData() {
        String[] labels = new String[mItems.length];
        for (int i = 0; i < mItems.length; i++) {
            // Each char is turned into a one-character String before lookup, because the helper
            // takes a String.
            labels[i] = DataTypeUtils.getOrderTypeString("" + mItems[i]);
        }
        // An ArrayAdapter given only a layout id expects that layout to be a single TextView. An
        // empty array gives an empty list.
        mLvTypes.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_identify_type, labels));
        // The caller's listener receives the row position, which it can use as an index into the
        // array it passed in.
        mLvTypes.setOnItemClickListener(mItemClickListener);
    }

    @Override
    public void onClick(View v) {

    }
}
