/*
 * Holds invite and identification counters for a user inside the error flag, message and data
 * envelope, with no logic beyond field access. The int counters read 0 when never set, which
 * cannot be told apart from a real zero.
 */
package com.renvarix.identify.domain;

public class InviteCodeResponse {

    private DataBean data;
    private boolean error;
    private String message;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class DataBean {

        /**
         * The invite code and u_evaluate are the only text fields here; every count is an int, so
         * those two are the only ones that can be null.
         */
        private String u_invite_code;
        private int u_invite_count;
        private int u_identify_count;
        private int u_identify_consume;
        /**
         * u_integral and u_evaluate share names and types with AccountInfoResponse.DataBean, but
         * the classes are separate, so a value set on one is not seen by the other.
         */
        private int u_integral;
        private String u_evaluate;

        public String getU_evaluate() {
            return u_evaluate;
        }

        public void setU_evaluate(String u_evaluate) {
            this.u_evaluate = u_evaluate;
        }

        public String getU_invite_code() {
            return u_invite_code;
        }

        public void setU_invite_code(String u_invite_code) {
            this.u_invite_code = u_invite_code;
        }

        public int getU_invite_count() {
            return u_invite_count;
        }

        public void setU_invite_count(int u_invite_count) {
            this.u_invite_count = u_invite_count;
        }

        public int getU_identify_count() {
            return u_identify_count;
        }

        public void setU_identify_count(int u_identify_count) {
            this.u_identify_count = u_identify_count;
        }

        public int getU_identify_consume() {
            return u_identify_consume;
        }

        public void setU_identify_consume(int u_identify_consume) {
            this.u_identify_consume = u_identify_consume;
        }

        public int getU_integral() {
            return u_integral;
        }

        public void setU_integral(int u_integral) {
            this.u_integral = u_integral;
        }
    }
}
