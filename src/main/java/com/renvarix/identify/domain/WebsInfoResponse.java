/*
 * Holds the article list reply: a list of DataBean entries with head picture, title, content and a
 * title flag, all strings.
 */
package com.renvarix.identify.domain;

import java.util.List;

/** 发现页文章列表 */
public class WebsInfoResponse {

    /**
     * Null when the reply carries no data.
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

        private String we_head_pic;
        private String we_title;
        private String we_content;
        /**
         * The flag stays a string, so any check on it compares text.
         */
        private String we_title_flag;

        public String getWe_head_pic() {
            return we_head_pic;
        }

        public String getWe_title() {
            return we_title;
        }

        public String getWe_content() {
            return we_content;
        }

        public String getWe_title_flag() {
            return we_title_flag;
        }
    }
}
