/*
 * Reply with another user's contact string and switch value, the same two fields
 * ContactInfoResponse has minus earnings; both are strings, null when never set.
 */
package com.renvarix.identify.domain;

/** 对方的联系方式 */
public class ContactToUserResponse {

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

        public String getU_contact() {
            return u_contact;
        }

        public String getU_contact_switch() {
            return u_contact_switch;
        }
    }
}
