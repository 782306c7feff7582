/*
 * String helpers: blank and format checks, concatenation, and millisecond timestamps turned into
 * date text or countdown text for order and deposit deadlines. Every countdown method takes the
 * same path. A blank stamp gives "". Then remain computes the milliseconds left until stamp plus
 * the period, and a non-positive result gives a fixed expired value. Otherwise ceil rounds up to
 * the unit shown. A stamp that is not a whole number makes Long.parseLong throw
 * NumberFormatException.
 */
package com.renvarix.identify.utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * 字符串工具。时间戳一律为毫秒（与 DateUtils.stampToDate 相同）。
 */
public class StringUtils {
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    //大陆手机号：1 开头，第二位 3-9，共 11 位
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");
    /**
     * Digits starting with 1-9, so "0", "-3", "1.5" and "007" do not match.
     */
    private static final Pattern POSITIVE_INTEGER = Pattern.compile("^[1-9]\\d*$");

    /**
     * null、空串或只有空白都算空
     */
    public static boolean isNullOrEmpty(String s) {
        // trim strips characters up to the space, so "  \n" counts as empty.
        return s == null || s.trim().length() == 0;
    }

    public static boolean checkPhoneNumber(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 正整数（不含 0、负数、小数）
     */
    public static boolean isPositiveInteger(String s) {
        return s != null && POSITIVE_INTEGER.matcher(s).matches();
    }

    /**
     * 依次拼接各参数，例如 (1, "/", 5) 得到 "1/5"
     */
    public static String getString(Object... objects) {
        StringBuilder sb = new StringBuilder();
        for (Object o : objects) {
            // A null argument is appended as "null", so (null, 1) gives "null1".
            sb.append(o);
        }
        return sb.toString();
    }

    public static String getResString(Context context, int resId) {
        return context.getString(resId);
    }

    /**
     * 鉴定方式代码串拆成单个字符，例如 "13a" 得到 {'1','3','a'}
     */
    public static char[] getItemArr(String s) {
        return s == null ? new char[0] : s.toCharArray();
    }

    /**
     * 时间戳转 "yyyy-MM-dd HH:mm"，空值返回 ""
     */
    public static String stampToDateM(String stamp) {
        return format(stamp, "yyyy-MM-dd HH:mm");
    }

    /**
     * 时间戳转 "yyyy-MM-dd HH:mm:ss"，空值返回 ""
     */
    public static String stampToDateS(String stamp) {
        return format(stamp, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 下单后 30 分钟内付款：返回 "付款剩余时间：X分钟"（不足一分钟按一分钟），
     * 超时返回 "已超过30分钟付款期限"，空值返回 ""
     */
    public static String stampToTime30min(String createTime) {
        if (isNullOrEmpty(createTime)) {
            return "";
        }
        long remain = remain(createTime, 30 * MINUTE);
        if (remain <= 0) {
            return "已超过30分钟付款期限";
        }
        return "付款剩余时间：" + ceil(remain, MINUTE) + "分钟";
    }

    /**
     * 付款后 48 小时内发货：返回 "发货剩余时间：X小时Y分钟"，
     * 超时返回 "已超过48小时发货期限"，空值返回 ""
     */
    public static String stampToTime48Hours(String payTime) {
        if (isNullOrEmpty(payTime)) {
            return "";
        }
        long remain = remain(payTime, 48 * HOUR);
        if (remain <= 0) {
            return "已超过48小时发货期限";
        }
        // Minutes are rounded up, then split. 90,500,000 ms left is 1508.33 minutes, which rounds
        // up to 1509 and is shown as 25 hours 9 minutes.
        long minutes = ceil(remain, MINUTE);
        return "发货剩余时间：" + minutes / 60 + "小时" + minutes % 60 + "分钟";
    }

    /**
     * 发货后 8 天内确认收货：返回 "收货剩余时间：X天Y小时"，
     * 超时返回 "已超过8天收货期限"，空值返回 ""
     */
    public static String stampToTime8Day(String deliveryTime) {
        if (isNullOrEmpty(deliveryTime)) {
            return "";
        }
        long remain = remain(deliveryTime, 8 * DAY);
        if (remain <= 0) {
            return "已超过8天收货期限";
        }
        // Hours are rounded up. 2 days 3 h 10 min left becomes 52 h, shown as 2 days 4 hours.
        long hours = ceil(remain, HOUR);
        return "收货剩余时间：" + hours / 24 + "天" + hours % 24 + "小时";
    }

    /**
     * 保证金缴纳满 30 天才可提现：满 30 天返回 "1"，空值返回 ""（两者都表示可以提现），
     * 否则返回不能提现的原因 "保证金缴纳满30天后才可提现，还需X天"
     */
    public static String stampToTime30day(String depositTime) {
        if (isNullOrEmpty(depositTime)) {
            return "";
        }
        long remain = remain(depositTime, 30 * DAY);
        if (remain <= 0) {
            return "1";
        }
        return "保证金缴纳满30天后才可提现，还需" + ceil(remain, DAY) + "天";
    }

    private static String format(String stamp, String pattern) {
        if (isNullOrEmpty(stamp)) {
            return "";
        }
        // Builds a new SimpleDateFormat on each call, using the device's default time zone and
        // locale.
        return new SimpleDateFormat(pattern).format(new Date(Long.parseLong(stamp.trim())));
    }

    //从 stamp 起 period 毫秒的期限还剩多少毫秒
    private static long remain(String stamp, long period) {
        return Long.parseLong(stamp.trim()) + period - System.currentTimeMillis();
    }

    private static long ceil(long value, long unit) {
        // Ceiling division for positive values: (61,000 + 59,999) / 60,000 = 2 minutes.
        return (value + unit - 1) / unit;
    }
}
