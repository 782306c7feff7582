/*
 * Holds a list of banner entries next to an error flag and a message, with plain getters and
 * setters only. getData returns the stored list itself, so an unset list reads as null. A caller
 * that changes the returned list changes the holder's list.
 */
package com.renvarix.identify.domain;

import java.util.List;

public class BannerResponse {

    private boolean error;
    private String message;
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

    public static class DataBean {

        /**
         * ban_id is an int while ban_order_id is a String, so ordering entries by ban_order_id as
         * text puts "10" before "2"; parse it first for numeric order.
         */
        private int ban_id;
        private String ban_name;
        private String ban_order_id;
        private String ban_show_url;
        private String ban_tips;
        /**
         * No values are checked here, so any string, null included, passes through setBan_type.
         */
        private String ban_type;
        private String ban_url;

        public String getBan_tips() {
            return ban_tips;
        }

        public void setBan_tips(String ban_tips) {
            this.ban_tips = ban_tips;
        }

        public String getBan_show_url() {
            return ban_show_url;
        }

        public void setBan_show_url(String ban_show_url) {
            this.ban_show_url = ban_show_url;
        }

        public int getBan_id() {
            return ban_id;
        }

        public void setBan_id(int ban_id) {
            this.ban_id = ban_id;
        }

        public String getBan_order_id() {
            return ban_order_id;
        }

        public void setBan_order_id(String ban_order_id) {
            this.ban_order_id = ban_order_id;
        }

        public String getBan_name() {
            return ban_name;
        }

        public void setBan_name(String ban_name) {
            this.ban_name = ban_name;
        }

        public String getBan_type() {
            return ban_type;
        }

        public void setBan_type(String ban_type) {
            this.ban_type = ban_type;
        }

        public String getBan_url() {
            return ban_url;
        }

        public void setBan_url(String ban_url) {
            this.ban_url = ban_url;
        }
    }
}
