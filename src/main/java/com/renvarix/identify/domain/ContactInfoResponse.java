/*
 * Reply with a contact string, its switch value as a string, and earnings as a float, all inside
 * DataBean.
 */
package com.renvarix.identify.domain;

/** 用户收益页：联系方式、公开开关、收益 */
public class ContactInfoResponse {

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

        private String u_contact;
        private String u_contact_switch;
        /**
         * u_earnings is a float, so an unset value reads 0.0 and amounts carry binary rounding,
         * e.g. 0.1f is not exactly 0.1.
         */
        private float u_earnings;

        public String getU_contact() {
            return u_contact;
        }

        public String getU_contact_switch() {
            return u_contact_switch;
        }

        public float getU_earnings() {
            return u_earnings;
        }
    }
}
