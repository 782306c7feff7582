/*
 * Reply whose data is a bare boolean; an unset data reads false, same as an explicit false.
 */
package com.renvarix.identify.domain;

/** 操作结果：data 为 true/false */
public class BooleanResponse {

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
