/*
 * Reply with a list of identify orders. Each DataBean carries the order's text fields, a nested
 * UserBean for its owner and a list of ImagesBean entries, each holding one image URL. The nested
 * types also implement Serializable because Java serialization walks every field, so a
 * non-serializable UserBean or ImagesBean would make writing a DataBean fail.
 */
package com.renvarix.identify.domain;

import java.io.Serializable;
import java.util.List;

/** 鉴定订单列表；DataBean 作为 "order_data" 放进 Intent，所以可序列化 */
public class OrderListResponse {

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

    /**
     * Every field is a string, counts such as or_hits included, so sorting or arithmetic on them
     * needs parsing first.
     */
    public static class DataBean implements Serializable {

        private String or_id;
        private String ordertype;
        private String identifytype;
        private String user_comment;
        private String o_create_time;
        private String pic_head_url;
        private String or_hits;
        private String identify_result;
        /**
         * user is a nested object rather than flat fields, so it is null when never set and must
         * itself be serializable.
         */
        private UserBean user;
        /**
         * images stays null, not empty, when never set; each entry wraps a single URL string.
         */
        private List<ImagesBean> images;

        public String getOr_id() {
            return or_id;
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

        public String getO_create_time() {
            return o_create_time;
        }

        public String getPic_head_url() {
            return pic_head_url;
        }

        public String getOr_hits() {
            return or_hits;
        }

        public String getIdentify_result() {
            return identify_result;
        }

        public UserBean getUser() {
            return user;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public static class UserBean implements Serializable {

            private String u_id;
            private String u_name;
            private String u_head_img;

            public String getU_id() {
                return u_id;
            }

            public String getU_name() {
                return u_name;
            }

            public String getU_head_img() {
                return u_head_img;
            }
        }

        public static class ImagesBean implements Serializable {

            private String image_url;

            public String getImage_url() {
                return image_url;
            }
        }
    }
}
