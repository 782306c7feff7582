/*
 * Static helpers that turn raw data into app values: one drains an InputStream into a byte array,
 * and two map single code strings to fixed Chinese labels for an order's item category and its
 * appraisal status.
 */
package com.renvarix.identify.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class DataTypeUtils {

    /**
     * Copies the stream in 100-byte chunks until read returns 0 or -1. On an IOException the trace
     * is printed and the bytes gathered so far are returned, so a failed read gives partial data
     * rather than an exception. The stream is left open for the caller to close.
     */
    public static final byte[] inputToByte(InputStream inStream) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        try {
            while ((rc = inStream.read(buff, 0, 100)) > 0) {
                out.write(buff, 0, rc);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return out.toByteArray();
    }

    /**
     * Takes codes "1" to "9", then "a" to "c", so twelve categories fit in one character each. Any
     * other code returns null, and a null argument throws NullPointerException from the String
     * switch.
     */
    public static String getOrderTypeString(String orderType) {
        String type = null;
        switch (orderType) {
            case "1":
                type = "瓷器";
                break;
            case "2":
                type = "玉器";
                break;
            case "3":
                type = "铜器";
                break;
            case "4":
                type = "杂项";
                break;
            case "5":
                type = "木器";
                break;
            case "6":
                type = "书画";
                break;
            case "7":
                type = "银元";
                break;
            case "8":
                type = "纸币";
                break;
            case "9":
                type = "铜币";
                break;
            case "a":
                type = "紫砂";
                break;
            case "b":
                type = "佛像";
                break;
            case "c":
                type = "铜镜";
                break;
        }
        return type;
    }

    /**
     * The status is parsed as an int first, so "01" matches case 1 and non-numeric text throws
     * NumberFormatException. Values outside 0 to 4 return null.
     */
    public static String getIdentifyStatusString(String orderStatus) {
        String statusStr = null;
        switch (Integer.parseInt(orderStatus)) {
            case 0:
                statusStr = "鉴定中";
                break;
            case 1:
                statusStr = "已完成";
                break;
            case 2:
                statusStr = "待付款";
                break;
            case 3:
                statusStr = "已撤销";
                break;
            case 4:
                statusStr = "转卖中";
                break;
        }
        return statusStr;
    }
}
