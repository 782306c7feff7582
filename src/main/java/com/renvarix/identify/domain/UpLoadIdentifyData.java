/*
 * Reads only an error flag and a message; an absent flag defaults to false.
 */
package com.renvarix.identify.domain;

/** 上传转卖信息的回复（只读 error/message） */
public class UpLoadIdentifyData {

    private boolean error;
    private String message;

    public boolean isError() {
        return error;
    }

    public String getMessage() {
        return message;
    }
}
