/*
 * Holds the reply to publishing a resell: an error flag, a message and a DataBean of one
 * description and two price strings, each null when the reply omits it.
 */
package com.renvarix.identify.domain;

/** 发布转卖的结果（价格为字符串，经 Intent 以 String 传递） */
public class ResellPublishResponse {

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

        private String re_resell_desc;
        /**
         * Kept as text, so any numeric use must parse it first.
         */
        private String consumerPrice;
        private String paymentPrice;

        public String getRe_resell_desc() {
            return re_resell_desc;
        }

        public String getConsumerPrice() {
            return consumerPrice;
        }

        public String getPaymentPrice() {
            return paymentPrice;
        }
    }
}
