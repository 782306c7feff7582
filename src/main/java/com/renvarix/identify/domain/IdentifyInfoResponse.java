/*
 * Wraps four int fields, u_fund, u_integral, u_first_identify and u_identify_count; each reads 0
 * when never set, which looks the same as a real zero, e.g. a missing u_fund and a fund of 0 both
 * give getU_fund() == 0.
 */
package com.renvarix.identify.domain;

/** 支付页的用户资产信息 */
public class IdentifyInfoResponse {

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

        private int u_fund;
        private int u_integral;
        private int u_first_identify;
        private int u_identify_count;

        public int getU_fund() {
            return u_fund;
        }

        public int getU_integral() {
            return u_integral;
        }

        public int getU_first_identify() {
            return u_first_identify;
        }

        public int getU_identify_count() {
            return u_identify_count;
        }
    }
}
