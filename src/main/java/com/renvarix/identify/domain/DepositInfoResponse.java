/*
 * Wraps the deposit reply in the shared data/error/message form. u_consumer_fund and
 * resellingCount are ints and read 0 when never set, while u_deposit_time is a string that stays
 * null.
 */
package com.renvarix.identify.domain;

/** 保证金信息 */
public class DepositInfoResponse {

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

        private int u_consumer_fund;
        private String u_deposit_time;
        private int resellingCount;

        public int getU_consumer_fund() {
            return u_consumer_fund;
        }

        public String getU_deposit_time() {
            return u_deposit_time;
        }

        public int getResellingCount() {
            return resellingCount;
        }
    }
}
