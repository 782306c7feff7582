/*
 * Picks a three-level address (province, city, district) from the bundled address.json asset, in a
 * full-width dialog pinned to the bottom of the screen. initTitle parses the asset with Gson into
 * mAddressBeans and seeds mRvDatas with the provinces. initView wires a three-tab AddressSelector
 * and sizes the window, and attachData hands the province list to the selector. Taps on tabs 0 and
 * 1 filter the next level by parent ID into the shared mRvDatas list, and a tap on tab 2 joins the
 * three names and returns them through the listener.
 */
package com.renvarix.identify.mtui.dialog;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renvarix.identify.R;
import com.renvarix.identify.mtui.widget.siteview.AddressBean;
import com.renvarix.identify.mtui.widget.siteview.AddressSelector;
import com.renvarix.identify.mtui.widget.siteview.CityInterface;
import com.renvarix.identify.mtui.widget.siteview.OnItemClickListener;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class SiteSelectorDialog extends BaseCustomerDialog implements OnItemClickListener, AddressSelector.OnTabSelectedListener {

    private Context mContext;
    private AddressSelector addressSelector;
    private AddressBean mAddressBeans;
    /**
     * One list serves every level: it is cleared and refilled before each setCities(mRvDatas)
     * call, so the selector is handed this same list instance again and again.
     */
    private ArrayList<AddressBean.AddressItemBean> mRvDatas = new ArrayList<>();
    /**
     * These hold the current pick per level, and tab 2 reads the province and city, so earlier
     * taps on tabs 0 and 1 must have set them.
     */
    private AddressBean.AddressItemBean mSelectProvince, mSelectCity, mSelectDistrict;
    private AddressResultListener addressListener;

    public SiteSelectorDialog(Context context, AddressResultListener listener) {
        super(context, R.style.time_dialog);
        mContext = context;
        addressListener = listener;
    }

    public interface AddressResultListener {
        void onReturnAddress(String address);
    }

    public void setAddressListener(AddressResultListener addressListener) {
        this.addressListener = addressListener;
    }

    @Override
    protected int setLayoutViewId() {
        return R.layout.dialog_address_selector;
    }

    @Override
    protected void initTitle() {
        initData();
    }

    private void initData() {

        StringBuilder stringBuilder = new StringBuilder();
        // Lines are appended without separators, which only drops whitespace, since JSON does not
        // allow raw line breaks inside strings.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                mContext.getAssets().open("address.json")))) {
            String line;
            while ((line = bf.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            // On a read failure the builder keeps whatever was read so far, possibly nothing, and
            // parsing still goes ahead; Gson returns null for an empty string, which the check
            // below handles.
            e.printStackTrace();
        }

        // 反序列化
        final Gson gson = new Gson();
        mAddressBeans = gson.fromJson(stringBuilder.toString(), AddressBean.class);
        // mRvDatas is seeded only when parsing produced an object.
        if (null != mAddressBeans) {
            mRvDatas.clear();
            mRvDatas.addAll(mAddressBeans.getProvince());
        }
    }

    @Override
    protected void initView() {
        addressSelector = (AddressSelector) findViewById(R.id.address_selector);
        TextView tvCancel = (TextView) findViewById(R.id.tv_cancel);
        setOnClickListener(tvCancel);
        // The three tabs match the three levels that itemClick handles.
        addressSelector.setTabAmount(3);
        addressSelector.setOnItemClickListener(this);
        addressSelector.setOnTabSelectedListener(this);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // The window width is set to the display's full pixel width, e.g. 1080 on a screen 1080
        // pixels wide, and gravity is already pinned to the bottom.
        layoutParams.width = dm.widthPixels;
        window.setAttributes(layoutParams);
    }

    @Override
    protected void attachData() {
        addressSelector.setCities(mRvDatas);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
        }
    }

    @Override
    public void itemClick(AddressSelector selector, CityInterface city, int tabPosition) {
        // tabPosition is the tab of the tapped item: 0 for a province, 1 for a city and 2 for a
        // district.
        switch (tabPosition) {
            case 0:
                mRvDatas.clear();
                if (city != null) {
                    mSelectProvince = (AddressBean.AddressItemBean) city;
                    for (AddressBean.AddressItemBean bean : mAddressBeans.getCity()) {
                        // A city belongs to a province when its getP() equals the province's
                        // getCityId().
                        if (bean.getP().equals(city.getCityId())) {
                            mRvDatas.add(bean);
                        }
                    }
                    // If no child entries match, setCities is skipped and the selector keeps
                    // showing its previous list.
                    if (!mRvDatas.isEmpty()) {
                        selector.setCities(mRvDatas);
                    }
                }
                break;
            case 1:
                mRvDatas.clear();
                if (city != null) {
                    mSelectCity = (AddressBean.AddressItemBean) city;
                    for (AddressBean.AddressItemBean bean : mAddressBeans.getDistrict()) {
                        if (bean.getP().equals(city.getCityId())) {
                            mRvDatas.add(bean);
                        }
                    }
                    //到了第三级，就用第二级的CityI, 区的父级是市
                    if (!mRvDatas.isEmpty()) {
                        selector.setCities(mRvDatas);
                    }
                }
                break;
            case 2:
                // The names are joined with two spaces, e.g. "A  B  C" for province A, city B and
                // district C.
                String address = mSelectProvince.getCityName() + "  " + mSelectCity.getCityName() + "  " + city.getCityName();
                addressListener.onReturnAddress(address);
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabSelected(AddressSelector selector, AddressSelector.Tab tab) {
        // Reselecting tab 0 restores the full province list, tab 1 rebuilds the cities of the
        // chosen province, and any other tab changes nothing.
        switch (tab.getIndex()) {
            case 0:
                mRvDatas.clear();
                selector.setCities(mAddressBeans.getProvince());
                break;
            case 1:
                if (mSelectProvince != null) {
                    mRvDatas.clear();
                    for (AddressBean.AddressItemBean bean : mAddressBeans.getCity()) {
                        if (bean.getP().equals(mSelectProvince.getCityId())) {
                            mRvDatas.add(bean);
                        }
                    }
                    if (!mRvDatas.isEmpty()) {
                        selector.setCities(mRvDatas);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onTabReselected(AddressSelector selector, AddressSelector.Tab tab) {

    }

}
