/*
 * Carries an account summary as an error flag, a message and one nested DataBean, filled through
 * setters and read back through getters with no logic in between. Fields start at Java defaults,
 * so an unset error reads false and an unset data reads null. Callers should check data for null
 * before reading its values.
 */
package com.renvarix.identify.domain;

public class AccountInfoResponse {

    private DataBean data;
    /**
     * False unless setError(true) is called, so a holder that was never filled looks like a
     * success with null data.
     */
    private boolean error;
    private String message;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean {

        /**
         * Kept as a float but with two setters; the int overload widens its argument, so
         * setU_earnings(5) stores 5.0f and getU_earnings returns 5.0.
         */
        private float u_earnings;
        private int u_fund;
        private int u_integral;
        private String u_sign_time;//签到时间
        private int isShowRecruit;
        /**
         * These counts are Strings while u_fund and u_integral are ints, so numeric use needs
         * parsing, and Integer.parseInt throws NumberFormatException on null or non-digit text.
         */
        private String enquiryCount;//求购信息
        private String commentCount;
        private String u_evaluate;

        public String getU_evaluate() {
            return u_evaluate;
        }

        public void setU_evaluate(String u_evaluate) {
            this.u_evaluate = u_evaluate;
        }

        public int getIsShowRecruit() {
            return isShowRecruit;
        }

        public void setIsShowRecruit(int isShowRecruit) {
            this.isShowRecruit = isShowRecruit;
        }

        public String getCommentCount() {
            return commentCount;
        }

        public void setCommentCount(String commentCount) {
            this.commentCount = commentCount;
        }

        public String getU_sign_time() {
            return u_sign_time;
        }

        public void setU_sign_time(String u_sign_time) {
            this.u_sign_time = u_sign_time;
        }

        public String getEnquiryCount() {
            return enquiryCount;
        }

        public void setEnquiryCount(String enquiryCount) {
            this.enquiryCount = enquiryCount;
        }

        public float getU_earnings() {
            return u_earnings;
        }

        public void setU_earnings(float u_earnings) {
            this.u_earnings = u_earnings;
        }

        /**
         * Widening int to float keeps only 24 bits of precision, so 16777217 is stored as
         * 16777216.0f.
         */
        public void setU_earnings(int u_earnings) {
            this.u_earnings = u_earnings;
        }

        public int getU_fund() {
            return u_fund;
        }

        public void setU_fund(int u_fund) {
            this.u_fund = u_fund;
        }

        public int getU_integral() {
            return u_integral;
        }

        public void setU_integral(int u_integral) {
            this.u_integral = u_integral;
        }
    }
}
