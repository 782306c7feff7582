/*
 * Reply with the user's id, name, phone, head image and token, all strings inside DataBean, next
 * to the shared error and message.
 */
package com.renvarix.identify.domain;

/** 登录/注册的结果：用户信息（用户名为 URL 编码，登录后解码回写） */
public class LoginUserResponse {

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

        private String u_id;
        private String u_name;
        private String u_tell;
        private String u_head_img;
        private String u_token;

        public String getU_id() {
            return u_id;
        }

        public String getU_name() {
            return u_name;
        }

        /**
         * The only setter across these reply types, letting a caller replace u_name with its
         * decoded form after the reply arrives; the other fields stay as received.
         */
        public void setU_name(String u_name) {
            this.u_name = u_name;
        }

        public String getU_tell() {
            return u_tell;
        }

        public String getU_head_img() {
            return u_head_img;
        }

        public String getU_token() {
            return u_token;
        }
    }
}
