/*
 * Holds a two-level result: a top-level error flag and message beside a DataBean that carries two
 * lists, one of OrderResultBean entries and one of ProductResultBean entries. Each order entry
 * nests a TransactionBean and a UserBean, and each product entry nests a PTransactionBean and a
 * PUserBean with the same field sets. Every type here has only private fields, an implicit public
 * no-argument constructor and one getter and setter per field, and no method validates, copies or
 * derives a value. No call order is required, and an instance read before any setter runs returns
 * null for references, 0 for ints and false for error.
 */
package com.renvarix.identify.domain;

import java.util.List;

/**
 * error and message sit beside data rather than inside it, so a reader can check isError() and
 * getMessage() without touching the lists; nothing ties the three fields together, so data may be
 * null or filled whatever error holds.
 */
public class Transaction {

    /**
     * Starts as null, so a chain such as getData().getOrderResult() on a fresh instance throws
     * NullPointerException until setData has run.
     */
    private DataBean data;
    /**
     * Primitive, so an instance whose setError was never called reports false, exactly like one
     * set to false explicitly.
     */
    private boolean error;
    private String message;

    /**
     * Returns the stored reference itself, so changes made through the returned DataBean are seen
     * by every other holder of this Transaction.
     */
    public DataBean getData() {
        return data;
    }

    /**
     * Stores the given reference without copying; passing null clears it.
     */
    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Groups two independent lists; nothing checks that they have matching sizes or that an order
     * entry and a product entry at the same index belong together.
     */
    public static class DataBean {
        /**
         * Either list may be null (never set) or empty; the two states stay distinct because no
         * getter substitutes an empty list for null.
         */
        private List<OrderResultBean> orderResult;
        private List<ProductResultBean> productResult;

        /**
         * Hands out the live list field, so adding or removing through the result changes this
         * DataBean.
         */
        public List<OrderResultBean> getOrderResult() {
            return orderResult;
        }

        /**
         * Keeps the caller's list object, so later edits the caller makes to that list show up
         * here too.
         */
        public void setOrderResult(List<OrderResultBean> orderResult) {
            this.orderResult = orderResult;
        }

        public List<ProductResultBean> getProductResult() {
            return productResult;
        }

        public void setProductResult(List<ProductResultBean> productResult) {
            this.productResult = productResult;
        }

        /**
         * One order entry: two nested holders plus a flat set of scalar fields. Accessors repeat
         * each field's spelling, underscores included, after get or set, so field au_deposit pairs
         * with getAu_deposit and setAu_deposit.
         */
        public static class OrderResultBean {

            /**
             * Null until setTransaction runs, so getTransaction().getTr_id() on a fresh entry
             * throws NullPointerException; the same holds for user below.
             */
            private TransactionBean transaction;
            private UserBean user;
            /**
             * Every int field in this class defaults to 0 when unset, so a read such as
             * getAu_deposit() cannot tell an unset value from a stored 0.
             */
            private int au_deposit;
            private int au_is_post;
            private int au_one_price;
            private int au_price_range;
            private int au_start_price;
            private int or_free_flag;
            /**
             * or_id is a String while the amounts around it are ints, so ordering by it is
             * textual: under String.compareTo, "10" sorts before "9".
             */
            private String or_id;
            private int or_is_show;
            private String ordertype;
            private String pic_head_url;
            private int re_edit_time;
            /**
             * The re_is_* fields are ints, not booleans, so any value can be stored: with a stored
             * 2, a check getRe_is_7day() == 1 is false while getRe_is_7day() != 0 is true.
             */
            private int re_is_48hours;
            private int re_is_7day;
            private int re_is_insurance;
            private int re_is_postage;
            private String re_name;
            private int re_postage_price;
            /**
             * re_price is an int while TransactionBean.pay_price is a String, so any sum of the
             * two needs a parse, e.g. Integer.parseInt(pay_price) + re_price, which throws
             * NumberFormatException when pay_price is null or not a whole number.
             */
            private int re_price;
            private int re_show_expert;
            private String re_size;

            public TransactionBean getTransaction() {
                return transaction;
            }

            public void setTransaction(TransactionBean transaction) {
                this.transaction = transaction;
            }

            public UserBean getUser() {
                return user;
            }

            public void setUser(UserBean user) {
                this.user = user;
            }

            public int getAu_deposit() {
                return au_deposit;
            }

            public void setAu_deposit(int au_deposit) {
                this.au_deposit = au_deposit;
            }

            public int getAu_is_post() {
                return au_is_post;
            }

            public void setAu_is_post(int au_is_post) {
                this.au_is_post = au_is_post;
            }

            public int getAu_one_price() {
                return au_one_price;
            }

            public void setAu_one_price(int au_one_price) {
                this.au_one_price = au_one_price;
            }

            public int getAu_price_range() {
                return au_price_range;
            }

            public void setAu_price_range(int au_price_range) {
                this.au_price_range = au_price_range;
            }

            public int getAu_start_price() {
                return au_start_price;
            }

            public void setAu_start_price(int au_start_price) {
                this.au_start_price = au_start_price;
            }

            public int getOr_free_flag() {
                return or_free_flag;
            }

            public void setOr_free_flag(int or_free_flag) {
                this.or_free_flag = or_free_flag;
            }

            public String getOr_id() {
                return or_id;
            }

            public void setOr_id(String or_id) {
                this.or_id = or_id;
            }

            public int getOr_is_show() {
                return or_is_show;
            }

            public void setOr_is_show(int or_is_show) {
                this.or_is_show = or_is_show;
            }

            public String getOrdertype() {
                return ordertype;
            }

            public void setOrdertype(String ordertype) {
                this.ordertype = ordertype;
            }

            /**
             * Stored as given; nothing checks that the text is non-empty or well formed.
             */
            public String getPic_head_url() {
                return pic_head_url;
            }

            public void setPic_head_url(String pic_head_url) {
                this.pic_head_url = pic_head_url;
            }

            public int getRe_edit_time() {
                return re_edit_time;
            }

            public void setRe_edit_time(int re_edit_time) {
                this.re_edit_time = re_edit_time;
            }

            /**
             * Returns the raw int as stored; no mapping to true or false happens here.
             */
            public int getRe_is_48hours() {
                return re_is_48hours;
            }

            public void setRe_is_48hours(int re_is_48hours) {
                this.re_is_48hours = re_is_48hours;
            }

            public int getRe_is_7day() {
                return re_is_7day;
            }

            public void setRe_is_7day(int re_is_7day) {
                this.re_is_7day = re_is_7day;
            }

            public int getRe_is_insurance() {
                return re_is_insurance;
            }

            public void setRe_is_insurance(int re_is_insurance) {
                this.re_is_insurance = re_is_insurance;
            }

            public int getRe_is_postage() {
                return re_is_postage;
            }

            public void setRe_is_postage(int re_is_postage) {
                this.re_is_postage = re_is_postage;
            }

            public String getRe_name() {
                return re_name;
            }

            public void setRe_name(String re_name) {
                this.re_name = re_name;
            }

            public int getRe_postage_price() {
                return re_postage_price;
            }

            public void setRe_postage_price(int re_postage_price) {
                this.re_postage_price = re_postage_price;
            }

            public int getRe_price() {
                return re_price;
            }

            public void setRe_price(int re_price) {
                this.re_price = re_price;
            }

            public int getRe_show_expert() {
                return re_show_expert;
            }

            public void setRe_show_expert(int re_show_expert) {
                this.re_show_expert = re_show_expert;
            }

            public String getRe_size() {
                return re_size;
            }

            public void setRe_size(String re_size) {
                this.re_size = re_size;
            }

            /**
             * Holds the transaction data of one order entry; its thirteen fields match
             * PTransactionBean's, but the two are unrelated types, so moving data between them
             * means copying each field by hand.
             */
            public static class TransactionBean {

                private String address_id;
                /**
                 * Kept as text with no parsing here, so sorting entries by this field with
                 * String.compareTo is chronological only when every value shares one fixed-width
                 * format.
                 */
                private String create_time;
                private String delivery_cancel_res;
                private String express_company;
                private String express_number;
                /**
                 * An amount held as a String, unlike the int amounts in OrderResultBean; a null
                 * here stays null rather than reading as 0.
                 */
                private String pay_price;
                private String to_uid;
                /**
                 * The only int in this class; it defaults to 0 when unset, whereas every String
                 * field defaults to null.
                 */
                private int tr_counts;
                private String tr_id;
                private String trans_apply_reason;
                /**
                 * Flag-like values held as Strings, so tests compare text, e.g.
                 * "1".equals(getTrans_is_refund()), which returns false rather than throwing when
                 * the field is null.
                 */
                private String trans_apply_refund;
                private String trans_is_refund;
                private String trans_type;

                /**
                 * Accessors appear in a different order from the fields, but each getter and
                 * setter touches only the field it names.
                 */
                public String getDelivery_cancel_res() {
                    return delivery_cancel_res;
                }

                public void setDelivery_cancel_res(String delivery_cancel_res) {
                    this.delivery_cancel_res = delivery_cancel_res;
                }

                public String getTrans_apply_refund() {
                    return trans_apply_refund;
                }

                public void setTrans_apply_refund(String trans_apply_refund) {
                    this.trans_apply_refund = trans_apply_refund;
                }

                public String getTrans_is_refund() {
                    return trans_is_refund;
                }

                public void setTrans_is_refund(String trans_is_refund) {
                    this.trans_is_refund = trans_is_refund;
                }

                public String getExpress_company() {
                    return express_company;
                }

                public void setExpress_company(String express_company) {
                    this.express_company = express_company;
                }

                public String getExpress_number() {
                    return express_number;
                }

                public void setExpress_number(String express_number) {
                    this.express_number = express_number;
                }

                public String getTrans_apply_reason() {
                    return trans_apply_reason;
                }

                public void setTrans_apply_reason(String trans_apply_reason) {
                    this.trans_apply_reason = trans_apply_reason;
                }

                public String getAddress_id() {
                    return address_id;
                }

                public void setAddress_id(String address_id) {
                    this.address_id = address_id;
                }

                public String getCreate_time() {
                    return create_time;
                }

                public void setCreate_time(String create_time) {
                    this.create_time = create_time;
                }

                public String getPay_price() {
                    return pay_price;
                }

                public void setPay_price(String pay_price) {
                    this.pay_price = pay_price;
                }

                public String getTo_uid() {
                    return to_uid;
                }

                public void setTo_uid(String to_uid) {
                    this.to_uid = to_uid;
                }

                public int getTr_counts() {
                    return tr_counts;
                }

                public void setTr_counts(int tr_counts) {
                    this.tr_counts = tr_counts;
                }

                public String getTr_id() {
                    return tr_id;
                }

                public void setTr_id(String tr_id) {
                    this.tr_id = tr_id;
                }

                public String getTrans_type() {
                    return trans_type;
                }

                public void setTrans_type(String trans_type) {
                    this.trans_type = trans_type;
                }
            }

            /**
             * User data attached to an order entry; its eleven fields match PUserBean's, again as
             * a separate type that cannot stand in for the other.
             */
            public static class UserBean {

                /**
                 * isShowRecruit and resellingCount use camelCase while the rest carry a u_ prefix;
                 * accessors follow each field's own spelling, giving getIsShowRecruit next to
                 * getU_consumer_fund.
                 */
                private int isShowRecruit;
                private int resellingCount;
                private int u_consumer_fund;
                private int u_deposit_time;
                private int u_first_identify;
                /**
                 * The identifier is a String, while the counters in this class are ints that
                 * default to 0.
                 */
                private String u_id;
                private int u_identify_consume;
                /**
                 * Setters accept any int, negatives included; nothing here enforces a lower bound.
                 */
                private int u_identify_count;
                private int u_invite_count;
                private String u_name;
                /**
                 * Null until set; compare it with "value".equals(getU_user_type()) to avoid a
                 * NullPointerException on unset entries.
                 */
                private String u_user_type;

                public String getU_user_type() {
                    return u_user_type;
                }

                public void setU_user_type(String u_user_type) {
                    this.u_user_type = u_user_type;
                }

                public int getIsShowRecruit() {
                    return isShowRecruit;
                }

                public void setIsShowRecruit(int isShowRecruit) {
                    this.isShowRecruit = isShowRecruit;
                }

                public int getResellingCount() {
                    return resellingCount;
                }

                public void setResellingCount(int resellingCount) {
                    this.resellingCount = resellingCount;
                }

                public int getU_consumer_fund() {
                    return u_consumer_fund;
                }

                public void setU_consumer_fund(int u_consumer_fund) {
                    this.u_consumer_fund = u_consumer_fund;
                }

                public int getU_deposit_time() {
                    return u_deposit_time;
                }

                public void setU_deposit_time(int u_deposit_time) {
                    this.u_deposit_time = u_deposit_time;
                }

                public int getU_first_identify() {
                    return u_first_identify;
                }

                public void setU_first_identify(int u_first_identify) {
                    this.u_first_identify = u_first_identify;
                }

                public String getU_id() {
                    return u_id;
                }

                public void setU_id(String u_id) {
                    this.u_id = u_id;
                }

                public int getU_identify_consume() {
                    return u_identify_consume;
                }

                public void setU_identify_consume(int u_identify_consume) {
                    this.u_identify_consume = u_identify_consume;
                }

                public int getU_identify_count() {
                    return u_identify_count;
                }

                public void setU_identify_count(int u_identify_count) {
                    this.u_identify_count = u_identify_count;
                }

                public int getU_invite_count() {
                    return u_invite_count;
                }

                public void setU_invite_count(int u_invite_count) {
                    this.u_invite_count = u_invite_count;
                }

                public String getU_name() {
                    return u_name;
                }

                public void setU_name(String u_name) {
                    this.u_name = u_name;
                }
            }
        }

        /**
         * One product entry, parallel to OrderResultBean but with pro_-prefixed scalars and its
         * own nested PTransactionBean and PUserBean.
         */
        public static class ProductResultBean {

            /**
             * The field begins with a lowercase letter followed by a capital, and its accessors
             * are getPTransaction and setPTransaction; java.beans.Introspector leaves a name whose
             * first two letters are capitals unchanged, so introspection reports the property as
             * PTransaction, not pTransaction.
             */
            private PTransactionBean pTransaction;
            private PUserBean pUser;
            private String pro_head_img;
            /**
             * pro_id is an int while OrderResultBean.or_id is a String, so comparing the two needs
             * a conversion such as String.valueOf(pro_id).
             */
            private int pro_id;
            private String pro_name;
            /**
             * pro_price is text while pro_postage_price is an int, so a total needs a parse: "120"
             * parsed to 120 plus postage 10 gives 130, and a null or non-numeric pro_price makes
             * Integer.parseInt throw NumberFormatException.
             */
            private String pro_price;
            private int pro_postage_price;
            private String pro_size;
            private String pro_type;

            public int getPro_postage_price() {
                return pro_postage_price;
            }

            public void setPro_postage_price(int pro_postage_price) {
                this.pro_postage_price = pro_postage_price;
            }

            public PTransactionBean getPTransaction() {
                return pTransaction;
            }

            public void setPTransaction(PTransactionBean pTransaction) {
                this.pTransaction = pTransaction;
            }

            /**
             * Same naming pattern as pTransaction, so introspection reports this property as
             * PUser.
             */
            public PUserBean getPUser() {
                return pUser;
            }

            public void setPUser(PUserBean pUser) {
                this.pUser = pUser;
            }

            public String getPro_head_img() {
                return pro_head_img;
            }

            public void setPro_head_img(String pro_head_img) {
                this.pro_head_img = pro_head_img;
            }

            public int getPro_id() {
                return pro_id;
            }

            public void setPro_id(int pro_id) {
                this.pro_id = pro_id;
            }

            public String getPro_name() {
                return pro_name;
            }

            public void setPro_name(String pro_name) {
                this.pro_name = pro_name;
            }

            public String getPro_price() {
                return pro_price;
            }

            public void setPro_price(String pro_price) {
                this.pro_price = pro_price;
            }

            public String getPro_size() {
                return pro_size;
            }

            public void setPro_size(String pro_size) {
                this.pro_size = pro_size;
            }

            public String getPro_type() {
                return pro_type;
            }

            public void setPro_type(String pro_type) {
                this.pro_type = pro_type;
            }

            /**
             * Same thirteen fields as TransactionBean; only the order of the accessors differs.
             */
            public static class PTransactionBean {

                private String address_id;
                private String create_time;
                private String delivery_cancel_res;
                private String express_company;
                private String express_number;
                private String pay_price;
                private String to_uid;
                /**
                 * Defaults to 0 when unset, unlike the String fields beside it, which default to
                 * null.
                 */
                private int tr_counts;
                private String tr_id;
                private String trans_apply_reason;
                private String trans_apply_refund;
                private String trans_is_refund;
                private String trans_type;

                public String getTrans_apply_reason() {
                    return trans_apply_reason;
                }

                public void setTrans_apply_reason(String trans_apply_reason) {
                    this.trans_apply_reason = trans_apply_reason;
                }

                public String getExpress_company() {
                    return express_company;
                }

                public void setExpress_company(String express_company) {
                    this.express_company = express_company;
                }

                public String getExpress_number() {
                    return express_number;
                }

                public void setExpress_number(String express_number) {
                    this.express_number = express_number;
                }

                /**
                 * As in TransactionBean, this flag is text, so null, "0" and "" are three
                 * different stored states.
                 */
                public String getTrans_is_refund() {
                    return trans_is_refund;
                }

                public void setTrans_is_refund(String trans_is_refund) {
                    this.trans_is_refund = trans_is_refund;
                }

                public String getDelivery_cancel_res() {
                    return delivery_cancel_res;
                }

                public void setDelivery_cancel_res(String delivery_cancel_res) {
                    this.delivery_cancel_res = delivery_cancel_res;
                }

                public String getTrans_apply_refund() {
                    return trans_apply_refund;
                }

                public void setTrans_apply_refund(String trans_apply_refund) {
                    this.trans_apply_refund = trans_apply_refund;
                }

                public String getAddress_id() {
                    return address_id;
                }

                public void setAddress_id(String address_id) {
                    this.address_id = address_id;
                }

                public String getCreate_time() {
                    return create_time;
                }

                public void setCreate_time(String create_time) {
                    this.create_time = create_time;
                }

                public String getPay_price() {
                    return pay_price;
                }

                public void setPay_price(String pay_price) {
                    this.pay_price = pay_price;
                }

                public String getTo_uid() {
                    return to_uid;
                }

                public void setTo_uid(String to_uid) {
                    this.to_uid = to_uid;
                }

                public int getTr_counts() {
                    return tr_counts;
                }

                public void setTr_counts(int tr_counts) {
                    this.tr_counts = tr_counts;
                }

                public String getTr_id() {
                    return tr_id;
                }

                public void setTr_id(String tr_id) {
                    this.tr_id = tr_id;
                }

                public String getTrans_type() {
                    return trans_type;
                }

                public void setTrans_type(String trans_type) {
                    this.trans_type = trans_type;
                }
            }

            /**
             * Same eleven fields as UserBean; a PUserBean cannot be passed where a UserBean is
             * expected, or the other way round.
             */
            public static class PUserBean {

                /**
                 * Defaults to 0 when unset, as do all int fields in this class.
                 */
                private int isShowRecruit;
                private int resellingCount;
                private int u_consumer_fund;
                private int u_deposit_time;
                private int u_first_identify;
                private String u_id;
                private int u_identify_consume;
                private int u_identify_count;
                private int u_invite_count;
                private String u_name;
                private String u_user_type;

                public int getIsShowRecruit() {
                    return isShowRecruit;
                }

                public void setIsShowRecruit(int isShowRecruit) {
                    this.isShowRecruit = isShowRecruit;
                }

                public int getResellingCount() {
                    return resellingCount;
                }

                public void setResellingCount(int resellingCount) {
                    this.resellingCount = resellingCount;
                }

                public int getU_consumer_fund() {
                    return u_consumer_fund;
                }

                public void setU_consumer_fund(int u_consumer_fund) {
                    this.u_consumer_fund = u_consumer_fund;
                }

                public int getU_deposit_time() {
                    return u_deposit_time;
                }

                public void setU_deposit_time(int u_deposit_time) {
                    this.u_deposit_time = u_deposit_time;
                }

                public int getU_first_identify() {
                    return u_first_identify;
                }

                public void setU_first_identify(int u_first_identify) {
                    this.u_first_identify = u_first_identify;
                }

                public String getU_id() {
                    return u_id;
                }

                public void setU_id(String u_id) {
                    this.u_id = u_id;
                }

                public int getU_identify_consume() {
                    return u_identify_consume;
                }

                public void setU_identify_consume(int u_identify_consume) {
                    this.u_identify_consume = u_identify_consume;
                }

                public int getU_identify_count() {
                    return u_identify_count;
                }

                public void setU_identify_count(int u_identify_count) {
                    this.u_identify_count = u_identify_count;
                }

                public int getU_invite_count() {
                    return u_invite_count;
                }

                public void setU_invite_count(int u_invite_count) {
                    this.u_invite_count = u_invite_count;
                }

                public String getU_name() {
                    return u_name;
                }

                public void setU_name(String u_name) {
                    this.u_name = u_name;
                }

                /**
                 * Like every accessor here, returns the stored String reference, null until
                 * setU_user_type has run.
                 */
                public String getU_user_type() {
                    return u_user_type;
                }

                public void setU_user_type(String u_user_type) {
                    this.u_user_type = u_user_type;
                }
            }
        }
    }
}
