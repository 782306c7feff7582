/*
 * Reply with a page of products; each DataBean has an int pro_id and string head image, title,
 * price and hits.
 */
package com.renvarix.identify.domain;

import java.util.List;

/** 商品列表 */
public class ProductListResponse {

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

        /**
         * pro_id is an int here, matching the int productId that NetConstant's product detail and
         * purchase builders take; it reads 0 when never set.
         */
        private int pro_id;
        private String pro_head_img;
        private String pro_name_title;
        private String pro_price;
        private String pro_hits;

        public int getPro_id() {
            return pro_id;
        }

        public String getPro_head_img() {
            return pro_head_img;
        }

        public String getPro_name_title() {
            return pro_name_title;
        }

        public String getPro_price() {
            return pro_price;
        }

        public String getPro_hits() {
            return pro_hits;
        }
    }
}
