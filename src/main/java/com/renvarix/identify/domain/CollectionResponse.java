/*
 * Reply for a collect toggle; both DataBean fields are strings, so isSuccessColl and
 * collectedCount must be parsed before use as a flag or number, e.g. "12" to 12.
 */
package com.renvarix.identify.domain;

/** 收藏/取消收藏的结果 */
public class CollectionResponse {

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

        private String isSuccessColl;
        private String collectedCount;

        public String getIsSuccessColl() {
            return isSuccessColl;
        }

        public String getCollectedCount() {
            return collectedCount;
        }
    }
}
