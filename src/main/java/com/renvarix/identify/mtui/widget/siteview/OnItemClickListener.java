package com.renvarix.identify.mtui.widget.siteview;

/**
 * AddressSelector 列表点击回调，tabPosition 为点击时所在的标签（0 省，1 市，2 区）
 */
public interface OnItemClickListener {
    /**
     * Runs after the tab text is set and the next tab shown.
     */
    void itemClick(AddressSelector addressSelector, CityInterface city, int tabPosition);
}
