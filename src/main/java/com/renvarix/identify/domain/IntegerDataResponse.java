/*
 * Reply with a primitive int; an unset data reads 0, indistinguishable from a real zero.
 */
package com.renvarix.identify.domain;

/** data 为一个整数的回复 */
public class IntegerDataResponse {

    private int data;
    private boolean error;
    private String message;

    public int getData() {
        return data;
    }

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
