/*
 * Holds an error flag, a message and a list of DataBean entries, each a flat set of order fields
 * with no nested objects. Every class here only stores and returns values through getter and
 * setter pairs, and nothing validates or converts them.
 */
package com.renvarix.identify.domain;

import java.util.List;

public class UserOrderResponse {

    private boolean error;
    private String message;
    /**
     * A List of entries directly, unlike Transaction, whose data wraps two lists; null until
     * setData runs, and handed out and stored without copying.
     */
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Nine of its ten fields are Strings; only or_free_flag is an int, reading 0 when unset while
     * the Strings read null.
     */
    public static class DataBean {

        private String identify_result;
        private int or_free_flag;
        private String identifyed;
        private String or_id;
        private String user_comment;
        private String ordertype;
        private String identifytype;
        /**
         * Price held as text, so numeric use needs a parse: Integer.parseInt throws
         * NumberFormatException on null or on "12.5".
         */
        private String price;
        private String pic_head_url;
        /**
         * re_is_* fields are ints in Transaction.OrderResultBean but this one is a String, so
         * checks on it compare text.
         */
        private String re_is_publish;

        public String getRe_is_publish() {
            return re_is_publish;
        }

        public void setRe_is_publish(String re_is_publish) {
            this.re_is_publish = re_is_publish;
        }

        public String getIdentify_result() {
            return identify_result;
        }

        public void setIdentify_result(String identify_result) {
            this.identify_result = identify_result;
        }

        public int getOr_free_flag() {
            return or_free_flag;
        }

        public void setOr_free_flag(int or_free_flag) {
            this.or_free_flag = or_free_flag;
        }

        public String getIdentifyed() {
            return identifyed;
        }

        public void setIdentifyed(String identifyed) {
            this.identifyed = identifyed;
        }

        public String getOr_id() {
            return or_id;
        }

        public void setOr_id(String or_id) {
            this.or_id = or_id;
        }

        public String getUser_comment() {
            return user_comment;
        }

        public void setUser_comment(String user_comment) {
            this.user_comment = user_comment;
        }

        public String getOrdertype() {
            return ordertype;
        }

        public void setOrdertype(String ordertype) {
            this.ordertype = ordertype;
        }

        public String getIdentifytype() {
            return identifytype;
        }

        public void setIdentifytype(String identifytype) {
            this.identifytype = identifytype;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPic_head_url() {
            return pic_head_url;
        }

        public void setPic_head_url(String pic_head_url) {
            this.pic_head_url = pic_head_url;
        }
    }
}
