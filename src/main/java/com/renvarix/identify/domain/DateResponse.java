/*
 * Unlike the other replies, has no error or message fields: the top level is just an expert list,
 * each entry giving org, name, price and time as strings.
 */
package com.renvarix.identify.domain;

import java.util.List;

/** 专家档期（WheelDateWindow 用） */
public class DateResponse {

    private List<ExpertBean> expert;

    public List<ExpertBean> getExpert() {
        return expert;
    }

    public static class ExpertBean {

        private String org;
        private String name;
        private String price;
        private String time;

        public String getOrg() {
            return org;
        }

        public String getName() {
            return name;
        }

        public String getPrice() {
            return price;
        }

        public String getTime() {
            return time;
        }
    }
}
