/*
 * Keeps the order list in one static field shared across the app.
 */
package com.renvarix.identify.manager;

import com.renvarix.identify.domain.OrderListResponse;

import java.util.List;

public class DataManager {
    public static List<OrderListResponse.DataBean> mOrderList;
}
