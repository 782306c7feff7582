/*
 * Describes one order's identification details as an error flag, a message and a DataBean that
 * nests one ExpertBean and a list of CommentsBean. Each class only stores and returns references:
 * setExpert and setComments keep the objects passed in, so later changes a caller makes to them
 * show through the getters. Every scalar in the nested beans is a String, including counts, flags
 * and prices, so numeric or boolean use needs parsing by the caller. Unset fields read as null,
 * and the false default of error says nothing about whether data was filled.
 */
package com.renvarix.identify.domain;

import java.util.List;

public class OrderDetailResponse {

    private DataBean data;
    private boolean error;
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
     * collectedCount and isCollection are text, so code that treats them as numbers must parse
     * them, and Integer.parseInt throws NumberFormatException on null or empty input.
     */
    public static class DataBean {

        private String collectedCount;
        private String identify_result;
        /**
         * identify_date, identifyed_time and o_create_time are unparsed strings, so no format is
         * enforced, and sorting them as text matches time order only when every value uses the
         * same zero-padded layout.
         */
        private String identify_date;
        private String identify_evaluate;
        private String identify_gist;
        private String identifyed_time;
        private String o_create_time;
        private String identify_impeach;
        private String isCollection;
        /**
         * expert is a single object and comments a list; both stay null until set, so null-check
         * before calling getName or iterating comments.
         */
        private ExpertBean expert;
        private List<CommentsBean> comments;

        public String getCollectedCount() {
            return collectedCount;
        }

        public void setCollectedCount(String collectedCount) {
            this.collectedCount = collectedCount;
        }

        public String getIdentify_impeach() {
            return identify_impeach;
        }

        public void setIdentify_impeach(String identify_impeach) {
            this.identify_impeach = identify_impeach;
        }

        public String getIsCollection() {
            return isCollection;
        }

        public void setIsCollection(String isCollection) {
            this.isCollection = isCollection;
        }

        public String getO_create_time() {
            return o_create_time;
        }

        public void setO_create_time(String o_create_time) {
            this.o_create_time = o_create_time;
        }

        public String getIdentify_result() {
            return identify_result;
        }

        public void setIdentify_result(String identify_result) {
            this.identify_result = identify_result;
        }

        public String getIdentify_date() {
            return identify_date;
        }

        public void setIdentify_date(String identify_date) {
            this.identify_date = identify_date;
        }

        public String getIdentify_evaluate() {
            return identify_evaluate;
        }

        public void setIdentify_evaluate(String identify_evaluate) {
            this.identify_evaluate = identify_evaluate;
        }

        public String getIdentify_gist() {
            return identify_gist;
        }

        public void setIdentify_gist(String identify_gist) {
            this.identify_gist = identify_gist;
        }

        public String getIdentifyed_time() {
            return identifyed_time;
        }

        public void setIdentifyed_time(String identifyed_time) {
            this.identifyed_time = identifyed_time;
        }

        public ExpertBean getExpert() {
            return expert;
        }

        public void setExpert(ExpertBean expert) {
            this.expert = expert;
        }

        /**
         * Returns the same list instance that was set, so adding to or clearing it alters this
         * DataBean's comments.
         */
        public List<CommentsBean> getComments() {
            return comments;
        }

        public void setComments(List<CommentsBean> comments) {
            this.comments = comments;
        }

        /**
         * ex_id and order_type_code are text, so compare them with equals rather than ==, since ==
         * on String only matches the same instance.
         */
        public static class ExpertBean {

            private String name;
            private String grade;
            private String head_imgUrl;
            private String ex_id;
            private String order_type_code;
            /**
             * The price is a String, so a value like "12.50" needs Double.parseDouble or new
             * BigDecimal; Integer.parseInt would throw on the decimal point.
             */
            private String ex_identify_price;
            /**
             * No set of allowed values is checked, so setEx_is_activate accepts any string,
             * including null.
             */
            private String ex_is_activate;
            public String getEx_is_activate() {
                return ex_is_activate;
            }

            public void setEx_is_activate(String ex_is_activate) {
                this.ex_is_activate = ex_is_activate;
            }

            public String getEx_identify_price() {
                return ex_identify_price;
            }

            public void setEx_identify_price(String ex_identify_price) {
                this.ex_identify_price = ex_identify_price;
            }

            public String getEx_id() {
                return ex_id;
            }

            public void setEx_id(String ex_id) {
                this.ex_id = ex_id;
            }

            public String getOrder_type_code() {
                return order_type_code;
            }

            public void setOrder_type_code(String order_type_code) {
                this.order_type_code = order_type_code;
            }

            public String getHead_imgUrl() {
                return head_imgUrl;
            }

            public void setHead_imgUrl(String head_imgUrl) {
                this.head_imgUrl = head_imgUrl;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getGrade() {
                return grade;
            }

            public void setGrade(String grade) {
                this.grade = grade;
            }
        }

        /**
         * Each comment repeats order_id and order_type, so every comment carries its own order
         * reference, and nothing here checks that it matches the enclosing order.
         */
        public static class CommentsBean {

            private String content;
            private String c_user_name;
            /**
             * is_reply is a String, not a boolean, and Boolean.parseBoolean returns false for
             * anything other than "true" in any letter case, including "1".
             */
            private String is_reply;
            private String c_head_img;
            private String c_create_time;
            private String order_id;
            private String order_type;
            private String from_uid;

            public String getOrder_id() {
                return order_id;
            }

            public void setOrder_id(String order_id) {
                this.order_id = order_id;
            }

            public String getOrder_type() {
                return order_type;
            }

            public void setOrder_type(String order_type) {
                this.order_type = order_type;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getFrom_uid() {
                return from_uid;
            }

            public void setFrom_uid(String from_uid) {
                this.from_uid = from_uid;
            }

            public String getIs_reply() {
                return is_reply;
            }

            public void setIs_reply(String is_reply) {
                this.is_reply = is_reply;
            }

            public String getC_create_time() {
                return c_create_time;
            }

            public void setC_create_time(String c_create_time) {
                this.c_create_time = c_create_time;
            }

            public String getC_head_img() {
                return c_head_img;
            }

            public void setC_head_img(String c_head_img) {
                this.c_head_img = c_head_img;
            }

            public String getC_user_name() {
                return c_user_name;
            }

            public void setC_user_name(String c_user_name) {
                this.c_user_name = c_user_name;
            }
        }
    }
}
