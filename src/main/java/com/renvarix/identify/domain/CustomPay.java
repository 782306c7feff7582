/*
 * Reply whose data is one string rather than a nested bean; error and message follow the shared
 * pattern.
 */
package com.renvarix.identify.domain;

/** 支付凭据：data 为交给 Amengnn.createPayment 的 charge JSON */
public class CustomPay {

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
