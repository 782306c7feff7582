/*
 * Holds one transaction's detail reply: a DataBean that joins a TransactionBean with ids,
 * timestamps, buyer words and refund fields, an AddressBean with consignee, phone and site, and
 * two contact strings. All values are strings, so times and ids arrive as text and any absent
 * field is null.
 */
package com.renvarix.identify.domain;

/** 交易详情 */
public class TransactionDetailResponse {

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
         * Either nested bean is null if the reply omits it, so callers must check before reading
         * its fields.
         */
        private TransactionBean transaction;
        private AddressBean address;
        /**
         * Two contact strings kept on the DataBean itself rather than inside the address.
         */
        private String re_trans_weichat;
        private String re_trans_tell;

        public TransactionBean getTransaction() {
            return transaction;
        }

        public AddressBean getAddress() {
            return address;
        }

        public String getRe_trans_weichat() {
            return re_trans_weichat;
        }

        public String getRe_trans_tell() {
            return re_trans_tell;
        }

        public static class TransactionBean {

            private String tr_id;
            private String to_uid;
            /**
             * Each time field stays as the server's text; no parsing or time zone handling happens
             * here.
             */
            private String create_time;
            private String pay_time;
            private String trans_delivery_time;
            private String trans_finish_time;
            private String leave_words;
            /**
             * Refund request and reason are plain strings; null means the reply carried none.
             */
            private String trans_apply_refund;
            private String trans_apply_reason;

            public String getTr_id() {
                return tr_id;
            }

            public String getTo_uid() {
                return to_uid;
            }

            public String getCreate_time() {
                return create_time;
            }

            public String getPay_time() {
                return pay_time;
            }

            public String getTrans_delivery_time() {
                return trans_delivery_time;
            }

            public String getTrans_finish_time() {
                return trans_finish_time;
            }

            public String getLeave_words() {
                return leave_words;
            }

            public String getTrans_apply_refund() {
                return trans_apply_refund;
            }

            public String getTrans_apply_reason() {
                return trans_apply_reason;
            }
        }

        /**
         * Same three address fields that SubmitResellActivity shows from its own Address reply.
         */
        public static class AddressBean {

            private String consignee;
            private String phone;
            private String good_site;

            public String getConsignee() {
                return consignee;
            }

            public String getPhone() {
                return phone;
            }

            public String getGood_site() {
                return good_site;
            }
        }
    }
}
