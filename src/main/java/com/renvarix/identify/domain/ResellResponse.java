/*
 * Holds the resell list reply: a list of DataBean entries, each with an id, head picture, creation
 * time, price, hit count and a small seller bean holding only avatar and name.
 */
package com.renvarix.identify.domain;

import java.util.List;

/** 转卖列表 */
public class ResellResponse {

    /**
     * Null when the reply has no data, which callers must treat apart from an empty list.
     */
    private List<DataBean> data;
    private boolean error;
    private String message;

    public List<DataBean> getData() {
        return data;
    }

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public static class DataBean {

        private String or_id;
        private String pic_head_url;
        private String o_create_time;
        /**
         * Unlike the int re_price in the detail reply, price and hits here are strings.
         */
        private String re_price;
        private String or_hits;
        private UserBean user;

        public String getOr_id() {
            return or_id;
        }

        public String getPic_head_url() {
            return pic_head_url;
        }

        public String getO_create_time() {
            return o_create_time;
        }

        public String getRe_price() {
            return re_price;
        }

        public String getOr_hits() {
            return or_hits;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {

            private String u_head_img;
            private String u_name;

            public String getU_head_img() {
                return u_head_img;
            }

            public String getU_name() {
                return u_name;
            }
        }
    }
}
