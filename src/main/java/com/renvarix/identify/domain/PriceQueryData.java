/*
 * Reply with a list of records; each DataBean has or_id, co_user_bid, co_wechat and co_pay_time as
 * strings plus a nested OrderBean.
 */
package com.renvarix.identify.domain;

import java.util.List;

/** 查看联系方式的付费记录 */
public class PriceQueryData {

    /**
     * data stays null when never set, so callers see null rather than an empty list.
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
        private String co_user_bid;
        private String co_wechat;
        private String co_pay_time;
        private OrderBean order;

        public String getOr_id() {
            return or_id;
        }

        public String getCo_user_bid() {
            return co_user_bid;
        }

        public String getCo_wechat() {
            return co_wechat;
        }

        public String getCo_pay_time() {
            return co_pay_time;
        }

        public OrderBean getOrder() {
            return order;
        }

        /**
         * A separate class from CommentsUserResponse.DataBean.OrderBean though it has the same
         * single field, so the two cannot be passed for one another.
         */
        public static class OrderBean {

            private String pic_head_url;

            public String getPic_head_url() {
                return pic_head_url;
            }
        }
    }
}
