/*
 * Reply for one order that reuses OrderListResponse.DataBean, so a single order and a list entry
 * share the same fields and serialization.
 */
package com.renvarix.identify.domain;

/** 按 id 取一条鉴定订单 */
public class OrderShowResponse {

    private OrderListResponse.DataBean data;
    private boolean error;
    private String message;

    public OrderListResponse.DataBean getData() {
        return data;
    }

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
