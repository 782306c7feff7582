/*
 * Reply wrapping one DataBean whose only field is a list of image strings; that list, like data,
 * is null when never set, not empty.
 */
package com.renvarix.identify.domain;

import java.util.List;

/** 转卖点赞的结果：点赞用户头像 */
public class CollectionResellResponse {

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

        private List<String> headImages;

        public List<String> getHeadImages() {
            return headImages;
        }
    }
}
