/*
 * Same shape as BooleanResponse: data is a primitive boolean that reads false when never set.
 */
package com.renvarix.identify.domain;

/** 评论提交结果：data 为 true/false */
public class CommentResponse {

    private boolean data;
    private boolean error;
    private String message;

    public boolean isData() {
        return data;
    }

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
