/*
 * Holds one detail response as plain mutable objects: an envelope with an error flag, a message
 * and a DataBean payload. The DataBean carries a product record, the UserBean attached to it, a
 * list of ProductImagesBean entries and a list of head image strings. No method computes anything:
 * each getter returns its stored field and each setter overwrites it without checks, so callers
 * build the tree top-down (envelope, then DataBean, then the nested user and image objects) and
 * read it back the same way. Unset String and Object fields stay null, unset int fields stay 0 and
 * the error flag stays false, so readers must treat those defaults as absent values.
 */
package com.renvarix.identify.domain;

import java.util.List;

/**
 * The payload types are static nested classes, so outside code names them as
 * SellDetailResponse.DataBean and so on, and can create them without an enclosing
 * SellDetailResponse instance.
 */
public class SellDetailResponse {

    /**
     * Null until setData is called, and nothing here ties its presence to the error flag, so a
     * reader must null-check getData() even when isError() returns false.
     */
    private DataBean data;
    /**
     * A primitive boolean, so a response whose setError was never called reads as not an error
     * (false) rather than as unknown.
     */
    private boolean error;
    /**
     * Free text with no link to the error flag; it may stay null whether error is true or false.
     */
    private String message;

    public DataBean getData() {
        return data;
    }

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
     * Product record. Almost every value is a String, including price, create time, status and
     * praise count, so no format is enforced: a price such as "12.50" is stored and returned
     * exactly as given. Any arithmetic, comparison or date handling needs parsing by the caller.
     */
    public static class DataBean {

        private String pro_id;
        private String pro_create_time;
        private String pro_type;
        private String pro_name;
        private String pro_texture;
        private String pro_size;
        private String pro_price;
        private String pro_certificate;
        private String pro_cert_number;
        private String pro_cert_check;
        private String pro_head_img;
        private String pro_status;
        /**
         * Typed Object, unlike the String pro_id, so its getter returns whatever instance was set.
         * Callers must check the runtime type before casting, or a ClassCastException follows.
         */
        private Object pro_user_id;
        /**
         * A count kept as text. Reading it as a number needs a parse such as Integer.parseInt,
         * which throws on null or on non-digit text.
         */
        private String praiseCount;
        private String pro_introduction;
        /**
         * Kept as a String despite its is-style name, so a test on it must compare text with
         * equals rather than use it as a boolean.
         */
        private String re_isPraise;
        /**
         * Nested owner object, settable independently of pro_user_id. Nothing here keeps the two
         * consistent, and either may be null while the other is set.
         */
        private UserBean pUser;
        private List<ProductImagesBean> productImages;
        /**
         * Plain strings held separately from productImages and from the single pro_head_img value.
         * Nothing in this class keeps the three in sync.
         */
        private List<String> headImages;

        public String getPro_introduction() {
            return pro_introduction;
        } public void setPro_introduction(String pro_introduction) {
            this.pro_introduction = pro_introduction;
        }

        public String getPro_id() {
            return pro_id;
        }

        public void setPro_id(String pro_id) {
            this.pro_id = pro_id;
        }

        public String getPro_create_time() {
            return pro_create_time;
        }

        public void setPro_create_time(String pro_create_time) {
            this.pro_create_time = pro_create_time;
        }

        public String getPro_type() {
            return pro_type;
        }

        public void setPro_type(String pro_type) {
            this.pro_type = pro_type;
        }

        public String getPro_name() {
            return pro_name;
        }

        public void setPro_name(String pro_name) {
            this.pro_name = pro_name;
        }

        public String getPro_texture() {
            return pro_texture;
        }

        public void setPro_texture(String pro_texture) {
            this.pro_texture = pro_texture;
        }

        public String getPro_size() {
            return pro_size;
        }

        public void setPro_size(String pro_size) {
            this.pro_size = pro_size;
        }

        public String getPro_price() {
            return pro_price;
        }

        public void setPro_price(String pro_price) {
            this.pro_price = pro_price;
        }

        public String getPro_certificate() {
            return pro_certificate;
        }

        public void setPro_certificate(String pro_certificate) {
            this.pro_certificate = pro_certificate;
        }

        public String getPro_cert_number() {
            return pro_cert_number;
        }

        public void setPro_cert_number(String pro_cert_number) {
            this.pro_cert_number = pro_cert_number;
        }

        public String getPro_cert_check() {
            return pro_cert_check;
        }

        public void setPro_cert_check(String pro_cert_check) {
            this.pro_cert_check = pro_cert_check;
        }

        public String getPro_head_img() {
            return pro_head_img;
        }

        public void setPro_head_img(String pro_head_img) {
            this.pro_head_img = pro_head_img;
        }

        public String getPro_status() {
            return pro_status;
        }

        public void setPro_status(String pro_status) {
            this.pro_status = pro_status;
        }

        public Object getPro_user_id() {
            return pro_user_id;
        }

        public void setPro_user_id(Object pro_user_id) {
            this.pro_user_id = pro_user_id;
        }

        public String getRe_isPraise() {
            return re_isPraise;
        }

        public void setRe_isPraise(String re_isPraise) {
            this.re_isPraise = re_isPraise;
        }

        public String getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(String praiseCount) {
            this.praiseCount = praiseCount;
        }

        /**
         * The accessor keeps a lowercase p after get and set, so JavaBeans introspection derives
         * the property name pUser. Renaming it to getPUser would make the derived name PUser,
         * because a name whose first two letters are capitals is not decapitalized.
         */
        public UserBean getpUser() {
            return pUser;
        }

        public void setpUser(UserBean pUser) {
            this.pUser = pUser;
        }

        public List<ProductImagesBean> getProductImages() {
            return productImages;
        }

        /**
         * Stores the caller's list itself, not a copy. Later changes to that list, or to the list
         * returned by getProductImages, are therefore visible through this DataBean.
         */
        public void setProductImages(List<ProductImagesBean> productImages) {
            this.productImages = productImages;
        }

        public List<String> getHeadImages() {
            return headImages;
        }

        /**
         * The same reference sharing applies here: the list passed in is the list that
         * getHeadImages later returns.
         */
        public void setHeadImages(List<String> headImages) {
            this.headImages = headImages;
        }

        /**
         * Owner of the product, mixing String, int and Object fields. An int field such as
         * u_identify_count reads 0 when never set, which cannot be told apart from a real zero. An
         * Object field returns null when unset and otherwise the exact instance assigned, with no
         * conversion.
         */
        public static class UserBean {

            private String u_id;
            private Object u_tell;
            private Object u_channel_type;
            private Object u_password;
            private Object u_token;
            private String u_head_img;
            private Object u_invite_code;
            private Object u_invited_code;
            private Object u_create_time;
            private Object u_first_todate;
            private Object u_first_surplus_time;
            /**
             * The int fields from here on have no null state, so an absent count and a count of 0
             * look the same to any reader.
             */
            private int u_invite_count;
            private int u_identify_count;
            private int u_identify_consume;
            private Object u_integral;
            private Object u_fund;
            private Object u_earnings;
            private int u_first_identify;
            private Object u_contact;
            private Object u_contact_switch;
            /**
             * Two counts are typed Object, unlike the int counts around them, so a caller adding
             * enquiryCount to u_invite_count must first check and convert its runtime type.
             */
            private Object enquiryCount;
            private Object commentCount;
            private Object u_sign_time;
            private Object u_evaluate;
            private int u_consumer_fund;
            private int u_deposit_time;
            private String u_user_type;
            private int resellingCount;
            /**
             * A String despite the is prefix, so its getter is getIsAttentionUser. JavaBeans
             * introspection only accepts is-style getters for boolean properties.
             */
            private String isAttentionUser;
            private Object u_trans_weixin;
            private Object u_trans_phone;
            /**
             * An int flag with an is-style name. Unset, it reads 0, and its getter is
             * getIsShowRecruit because the type is not boolean.
             */
            private int isShowRecruit;
            private String u_name;

            public String getU_id() {
                return u_id;
            }

            public void setU_id(String u_id) {
                this.u_id = u_id;
            }

            public Object getU_tell() {
                return u_tell;
            }

            public void setU_tell(Object u_tell) {
                this.u_tell = u_tell;
            }

            public String getU_name() {
                return u_name;
            }

            public void setU_name(String u_name) {
                this.u_name = u_name;
            }

            public String getU_user_type() {
                return u_user_type;
            }

            public void setU_user_type(String u_user_type) {
                this.u_user_type = u_user_type;
            }

            public Object getU_channel_type() {
                return u_channel_type;
            }

            public void setU_channel_type(Object u_channel_type) {
                this.u_channel_type = u_channel_type;
            }

            public Object getU_password() {
                return u_password;
            }

            public void setU_password(Object u_password) {
                this.u_password = u_password;
            }

            public Object getU_token() {
                return u_token;
            }

            public void setU_token(Object u_token) {
                this.u_token = u_token;
            }

            public String getU_head_img() {
                return u_head_img;
            }

            public void setU_head_img(String u_head_img) {
                this.u_head_img = u_head_img;
            }

            public Object getU_invite_code() {
                return u_invite_code;
            }

            public void setU_invite_code(Object u_invite_code) {
                this.u_invite_code = u_invite_code;
            }

            public Object getU_invited_code() {
                return u_invited_code;
            }

            public void setU_invited_code(Object u_invited_code) {
                this.u_invited_code = u_invited_code;
            }

            public Object getU_create_time() {
                return u_create_time;
            }

            public void setU_create_time(Object u_create_time) {
                this.u_create_time = u_create_time;
            }

            public Object getU_first_todate() {
                return u_first_todate;
            }

            public void setU_first_todate(Object u_first_todate) {
                this.u_first_todate = u_first_todate;
            }

            public Object getU_first_surplus_time() {
                return u_first_surplus_time;
            }

            public void setU_first_surplus_time(Object u_first_surplus_time) {
                this.u_first_surplus_time = u_first_surplus_time;
            }

            public int getU_invite_count() {
                return u_invite_count;
            }

            public void setU_invite_count(int u_invite_count) {
                this.u_invite_count = u_invite_count;
            }

            public int getU_identify_count() {
                return u_identify_count;
            }

            public void setU_identify_count(int u_identify_count) {
                this.u_identify_count = u_identify_count;
            }

            public int getU_identify_consume() {
                return u_identify_consume;
            }

            public void setU_identify_consume(int u_identify_consume) {
                this.u_identify_consume = u_identify_consume;
            }

            public Object getU_integral() {
                return u_integral;
            }

            public void setU_integral(Object u_integral) {
                this.u_integral = u_integral;
            }

            public Object getU_fund() {
                return u_fund;
            }

            public void setU_fund(Object u_fund) {
                this.u_fund = u_fund;
            }

            public Object getU_earnings() {
                return u_earnings;
            }

            public void setU_earnings(Object u_earnings) {
                this.u_earnings = u_earnings;
            }

            public int getU_first_identify() {
                return u_first_identify;
            }

            public void setU_first_identify(int u_first_identify) {
                this.u_first_identify = u_first_identify;
            }

            public Object getU_contact() {
                return u_contact;
            }

            public void setU_contact(Object u_contact) {
                this.u_contact = u_contact;
            }

            public Object getU_contact_switch() {
                return u_contact_switch;
            }

            public void setU_contact_switch(Object u_contact_switch) {
                this.u_contact_switch = u_contact_switch;
            }

            public Object getEnquiryCount() {
                return enquiryCount;
            }

            public void setEnquiryCount(Object enquiryCount) {
                this.enquiryCount = enquiryCount;
            }

            public Object getCommentCount() {
                return commentCount;
            }

            public void setCommentCount(Object commentCount) {
                this.commentCount = commentCount;
            }

            public Object getU_sign_time() {
                return u_sign_time;
            }

            public void setU_sign_time(Object u_sign_time) {
                this.u_sign_time = u_sign_time;
            }

            public Object getU_evaluate() {
                return u_evaluate;
            }

            public void setU_evaluate(Object u_evaluate) {
                this.u_evaluate = u_evaluate;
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

            /**
             * Returns the primitive count as stored, with no bounds applied. A negative value set
             * through the setter comes back unchanged.
             */
            public int getResellingCount() {
                return resellingCount;
            }

            public void setResellingCount(int resellingCount) {
                this.resellingCount = resellingCount;
            }

            public String getIsAttentionUser() {
                return isAttentionUser;
            }

            public void setIsAttentionUser(String isAttentionUser) {
                this.isAttentionUser = isAttentionUser;
            }

            public Object getU_trans_weixin() {
                return u_trans_weixin;
            }

            public void setU_trans_weixin(Object u_trans_weixin) {
                this.u_trans_weixin = u_trans_weixin;
            }

            public Object getU_trans_phone() {
                return u_trans_phone;
            }

            public void setU_trans_phone(Object u_trans_phone) {
                this.u_trans_phone = u_trans_phone;
            }

            public int getIsShowRecruit() {
                return isShowRecruit;
            }

            public void setIsShowRecruit(int isShowRecruit) {
                this.isShowRecruit = isShowRecruit;
            }
        }

        /**
         * One entry of productImages. Only pimg_url is typed String, while pimg_id and pro_id are
         * Object, so this pro_id may not share the type of DataBean's String pro_id. Comparing the
         * two with equals across types is false even for matching text, for example the String "7"
         * never equals the Integer 7.
         */
        public static class ProductImagesBean {

            private Object pimg_id;
            private String pimg_url;
            private Object pro_id;

            public Object getPimg_id() {
                return pimg_id;
            }

            public void setPimg_id(Object pimg_id) {
                this.pimg_id = pimg_id;
            }

            /**
             * Returns the stored instance as is. Matching an image to its product needs a
             * type-aware comparison, for example String.valueOf on both sides before equals.
             */
            public Object getPro_id() {
                return pro_id;
            }

            public void setPro_id(Object pro_id) {
                this.pro_id = pro_id;
            }

            /**
             * Returns null when no url was set, so code that loads or displays images from this
             * list should skip such entries.
             */
            public String getPimg_url() {
                return pimg_url;
            }

            public void setPimg_url(String pimg_url) {
                this.pimg_url = pimg_url;
            }
        }
    }
}
