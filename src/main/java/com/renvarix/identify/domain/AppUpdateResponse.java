/*
 * Wraps update details in an error flag, a message and a DataBean. Both the outer class and
 * DataBean implement Serializable, so the whole object can go through Java serialization. Neither
 * declares serialVersionUID, so the default one is computed from the class shape. Adding or
 * removing fields changes it and makes earlier serialized copies unreadable.
 */
package com.renvarix.identify.domain;

import java.io.Serializable;

public class AppUpdateResponse implements Serializable {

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

    public static class DataBean implements Serializable{

        private String ap_content;
        private String ap_name;
        private String ap_time;
        private String ap_title;
        private String ap_url;
        /**
         * Version code and name are both text; comparing codes as strings orders "10" before "9",
         * so parse with Integer.parseInt before comparing.
         */
        private String ap_version_code;
        private String ap_version_name;

        public String getAp_url() {
            return ap_url;
        }

        public void setAp_url(String ap_url) {
            this.ap_url = ap_url;
        }

        public String getAp_title() {
            return ap_title;
        }

        public void setAp_title(String ap_title) {
            this.ap_title = ap_title;
        }

        public String getAp_name() {
            return ap_name;
        }

        public void setAp_name(String ap_name) {
            this.ap_name = ap_name;
        }

        public String getAp_time() {
            return ap_time;
        }

        public void setAp_time(String ap_time) {
            this.ap_time = ap_time;
        }

        public String getAp_content() {
            return ap_content;
        }

        public void setAp_content(String ap_content) {
            this.ap_content = ap_content;
        }

        public String getAp_version_code() {
            return ap_version_code;
        }

        public void setAp_version_code(String ap_version_code) {
            this.ap_version_code = ap_version_code;
        }

        public String getAp_version_name() {
            return ap_version_name;
        }

        public void setAp_version_name(String ap_version_name) {
            this.ap_version_name = ap_version_name;
        }
    }
}
