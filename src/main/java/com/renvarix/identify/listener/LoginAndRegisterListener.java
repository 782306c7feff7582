/*
 * A single callback carrying a success flag and a message.
 */
package com.renvarix.identify.listener;

/**
 * 登录、注册请求的结果回调
 */
public interface LoginAndRegisterListener {
    void responseListener(boolean isSuccess, String message);
}
