/*
 * Carries text fields for a name, a size, a remark and two contact values, plus an int price and
 * six int flags, inside the error flag, message and data envelope. DataBean only stores and
 * returns values. Its field declarations are split around the first accessors, which has no effect
 * because Java fields are visible across the whole class body. Int fields read 0 and String fields
 * read null until their setters run.
 */
package com.renvarix.identify.domain;

public class PublishInfoResponse {

    private DataBean data;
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

        private String re_name;
        private String re_size;
        private String re_remark;
        /**
         * Both contact fields are Strings, so leading zeros or a leading plus sign are kept
         * exactly as set, which an int field could not do.
         */
        private String re_trans_tell;
        private String re_trans_weichat;

        public String getRe_trans_weichat() {
            return re_trans_weichat;
        }

        public void setRe_trans_weichat(String re_trans_weichat) {
            this.re_trans_weichat = re_trans_weichat;
        }

        public String getRe_trans_tell() {
            return re_trans_tell;
        }

        public void setRe_trans_tell(String re_trans_tell) {
            this.re_trans_tell = re_trans_tell;
        }

        /**
         * re_price is an int, so it holds whole numbers only; an amount such as 9.9 cannot be
         * stored here.
         */
        private int re_price;
        private int re_show_expert;
        /**
         * The re_is_ flags are ints, not booleans, so a value like 2 or -1 is stored as given;
         * nothing here limits them to 0 and 1.
         */
        private int re_is_postage;
        private int re_is_insurance;
        private int re_is_7day;
        private int re_is_48hours;

        public String getRe_name() {
            return re_name;
        }

        public void setRe_name(String re_name) {
            this.re_name = re_name;
        }

        public String getRe_size() {
            return re_size;
        }

        public void setRe_size(String re_size) {
            this.re_size = re_size;
        }

        public String getRe_remark() {
            return re_remark;
        }

        public void setRe_remark(String re_remark) {
            this.re_remark = re_remark;
        }

        public int getRe_price() {
            return re_price;
        }

        public void setRe_price(int re_price) {
            this.re_price = re_price;
        }

        public int getRe_show_expert() {
            return re_show_expert;
        }

        public void setRe_show_expert(int re_show_expert) {
            this.re_show_expert = re_show_expert;
        }

        public int getRe_is_postage() {
            return re_is_postage;
        }

        public void setRe_is_postage(int re_is_postage) {
            this.re_is_postage = re_is_postage;
        }

        public int getRe_is_insurance() {
            return re_is_insurance;
        }

        public void setRe_is_insurance(int re_is_insurance) {
            this.re_is_insurance = re_is_insurance;
        }

        public int getRe_is_7day() {
            return re_is_7day;
        }

        public void setRe_is_7day(int re_is_7day) {
            this.re_is_7day = re_is_7day;
        }

        public int getRe_is_48hours() {
            return re_is_48hours;
        }

        public void setRe_is_48hours(int re_is_48hours) {
            this.re_is_48hours = re_is_48hours;
        }
    }
}
