/*
 * Holds the address data as three flat lists: provinces, cities and districts. Each entry links to
 * its parent level through the p field, so a level's children are found by matching p against the
 * parent's id.
 */
package com.renvarix.identify.mtui.widget.siteview;

import java.util.ArrayList;

/**
 * assets/address.json 的结构：省、市、区三个列表，每项 {"i": id, "n": 名称, "p": 上级 id}
 */
public class AddressBean {

    private ArrayList<AddressItemBean> province;
    private ArrayList<AddressItemBean> city;
    private ArrayList<AddressItemBean> district;

    public ArrayList<AddressItemBean> getProvince() {
        return province;
    }

    public ArrayList<AddressItemBean> getCity() {
        return city;
    }

    public ArrayList<AddressItemBean> getDistrict() {
        return district;
    }

    /**
     * Exposes its id and name through CityInterface, so these lists can be passed straight to
     * AddressSelector.setCities. getP gives the parent id used to filter the next level.
     */
    public static class AddressItemBean implements CityInterface {
        private String i;
        private String n;
        private String p;

        public String getP() {
            return p;
        }

        @Override
        public String getCityName() {
            return n;
        }

        @Override
        public String getCityId() {
            return i;
        }
    }
}
