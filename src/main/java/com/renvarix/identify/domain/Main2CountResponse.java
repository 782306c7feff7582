/*
 * Reply with two int counters, notPayCount and recommendProduct, inside DataBean; both read 0 when
 * never set, so a missing value looks like a real zero.
 */
package com.renvarix.identify.domain;

/** 首页计数：未付款数、是否推荐商品 */
public class Main2CountResponse {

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

        private int notPayCount;
        private int recommendProduct;

        public int getNotPayCount() {
            return notPayCount;
        }

        public int getRecommendProduct() {
            return recommendProduct;
        }
    }
}
