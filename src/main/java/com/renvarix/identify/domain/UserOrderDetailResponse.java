/*
 * Holds the detail reply for one of the user's identify orders: a DataBean with status and type
 * strings, a comment, a price, three time strings and an image list.
 */
package com.renvarix.identify.domain;

import java.util.List;

/** 我的鉴定订单详情 */
public class UserOrderDetailResponse {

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

        /**
         * The only int in the bean, so it reads 0 when absent while every other field reads null.
         */
        private int or_is_show;
        private String or_id;
        /**
         * Status and type values are kept as raw strings; no mapping to meanings happens here.
         */
        private String identifyed;
        private String ordertype;
        private String identifytype;
        private String user_comment;
        /**
         * Price is a string here, so display code must parse it if it needs a number.
         */
        private String price;
        private String o_create_time;
        private String pay_time;
        private String identifyed_time;
        /**
         * May be null; each entry wraps a single image URL in ImagesBean.
         */
        private List<ImagesBean> images;

        public int getOr_is_show() {
            return or_is_show;
        }

        public String getOr_id() {
            return or_id;
        }

        public String getIdentifyed() {
            return identifyed;
        }

        public String getOrdertype() {
            return ordertype;
        }

        public String getIdentifytype() {
            return identifytype;
        }

        public String getUser_comment() {
            return user_comment;
        }

        public String getPrice() {
            return price;
        }

        public String getO_create_time() {
            return o_create_time;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getIdentifyed_time() {
            return identifyed_time;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public static class ImagesBean {

            private String image_url;

            public String getImage_url() {
                return image_url;
            }
        }
    }
}
