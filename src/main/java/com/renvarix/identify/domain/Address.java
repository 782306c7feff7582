/*
 * Wraps one reply: error and message, plus a nested DataBean holding an address id, consignee,
 * phone and site text. Fields have getters only; data stays null and error reads false when never
 * set.
 */
package com.renvarix.identify.domain;

/** 默认收货地址 */
public class Address {

    private DataBean data;
    private boolean error;
    private String message;

    public DataBean getData() {
        return data;
    }

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public static class DataBean {

        private String a_id;
        private String consignee;
        private String phone;
        private String good_site;

        public String getA_id() {
            return a_id;
        }

        public String getConsignee() {
            return consignee;
        }

        public String getPhone() {
            return phone;
        }

        public String getGood_site() {
            return good_site;
        }
    }
}
