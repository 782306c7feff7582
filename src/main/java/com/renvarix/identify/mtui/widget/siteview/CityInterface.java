/*
 * The contract for AddressSelector entries: a display name and an id.
 */
package com.renvarix.identify.mtui.widget.siteview;

/**
 * AddressSelector 列表中的一项：名称和 id
 */
public interface CityInterface {
    String getCityName();

    String getCityId();
}
