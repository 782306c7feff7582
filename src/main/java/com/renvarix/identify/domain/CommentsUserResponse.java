/*
 * Reply holding a list of comments; each DataBean has the comment id, order id, text and creation
 * time as strings, plus a nested OrderBean exposing only that order's head picture URL.
 */
package com.renvarix.identify.domain;

import java.util.List;

/** 我的评论列表 */
public class CommentsUserResponse {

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

        private String c_id;
        private String order_id;
        private String content;
        private String c_create_time;
        /**
         * order is a separate object, so reaching the picture takes getOrder().getPic_head_url(),
         * and order is null when never set.
         */
        private OrderBean order;

        public String getC_id() {
            return c_id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public String getContent() {
            return content;
        }

        public String getC_create_time() {
            return c_create_time;
        }

        public OrderBean getOrder() {
            return order;
        }

        public static class OrderBean {

            private String pic_head_url;

            public String getPic_head_url() {
                return pic_head_url;
            }
        }
    }
}
