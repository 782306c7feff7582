/*
 * Holds the reply for one resell item's detail: an error flag, a message and a DataBean with the
 * item's text, prices, two image lists and a seller bean. Every class here exposes only getters,
 * so its private fields can only be filled reflectively, and a value the reply omits keeps the
 * Java default: false for error, 0 for the int fields, null for strings, lists and nested beans.
 */
package com.renvarix.identify.domain;

import java.util.List;

/** 转卖详情 */
public class ResellDetailResponse {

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

        private String pic_head_url;
        private String re_name;
        private String re_size;
        private String re_remark;
        /**
         * Both prices here are int, while the list reply and the purchase screen carry prices as
         * strings; a missing price reads as 0.
         */
        private int re_price;
        private int re_postage_price;
        /**
         * These four int fields read 0 when absent, so a real 0 cannot be told apart from a
         * missing value.
         */
        private int re_is_postage;
        private int re_is_48hours;
        private int re_is_7day;
        private int re_show_expert;
        private String identify_gist;
        /**
         * Kept as a String, unlike the int fields above, so null means the value was absent.
         */
        private String re_isPraise;
        /**
         * headImages holds plain strings, while images wraps each URL in an ImagesBean; either
         * list may be null.
         */
        private List<String> headImages;
        private List<ImagesBean> images;
        private UserBean user;

        public String getPic_head_url() {
            return pic_head_url;
        }

        public String getRe_name() {
            return re_name;
        }

        public String getRe_size() {
            return re_size;
        }

        public String getRe_remark() {
            return re_remark;
        }

        public int getRe_price() {
            return re_price;
        }

        public int getRe_postage_price() {
            return re_postage_price;
        }

        public int getRe_is_postage() {
            return re_is_postage;
        }

        public int getRe_is_48hours() {
            return re_is_48hours;
        }

        public int getRe_is_7day() {
            return re_is_7day;
        }

        public int getRe_show_expert() {
            return re_show_expert;
        }

        public String getIdentify_gist() {
            return identify_gist;
        }

        public String getRe_isPraise() {
            return re_isPraise;
        }

        public List<String> getHeadImages() {
            return headImages;
        }

        public List<ImagesBean> getImages() {
            return images;
        }

        public UserBean getUser() {
            return user;
        }

        /**
         * Wraps a single image URL for each entry of images.
         */
        public static class ImagesBean {

            private String image_url;

            public String getImage_url() {
                return image_url;
            }
        }

        /**
         * u_consumer_fund is the only int here and reads 0 when absent; the other seller fields
         * are strings that may be null.
         */
        public static class UserBean {

            private String u_id;
            private String u_name;
            private String u_user_type;
            private String u_head_img;
            private String isAttentionUser;
            private int u_consumer_fund;

            public String getU_id() {
                return u_id;
            }

            public String getU_name() {
                return u_name;
            }

            public String getU_user_type() {
                return u_user_type;
            }

            public String getU_head_img() {
                return u_head_img;
            }

            public String getIsAttentionUser() {
                return isAttentionUser;
            }

            public int getU_consumer_fund() {
                return u_consumer_fund;
            }
        }
    }
}
