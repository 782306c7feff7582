/*
 * SubmitResellActivity reads data from this reply as the transaction id returned after a resell
 * order is submitted.
 */
package com.renvarix.identify.domain;

/** data 为一个字符串的回复 */
public class StringDataResponse {

    private String data;
    private boolean error;
    private String message;

    public String getData() {
        return data;
    }

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
