/*
 * Carries the reply to a password change; data's single u_token field holds the token returned,
 * and data is null if never set.
 */
package com.renvarix.identify.domain;

/** 修改密码的结果：新的 token */
public class AlterPswResponse {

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

        private String u_token;

        public String getU_token() {
            return u_token;
        }
    }
}
