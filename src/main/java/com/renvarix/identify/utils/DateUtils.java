/*
 * Time helpers: the end of the current day in China time as epoch seconds, plus conversion between
 * formatted date strings and epoch-millisecond strings.
 */
package com.renvarix.identify.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    /**
     * @return 当天结束时的时间戳（秒）
     */
    public static long getDayTime() {
        // Shifts by 28800 s (8 h) so the modulo finds the time elapsed since Beijing midnight.
        // Example: 09:00 Beijing is 01:00 UTC, so the remainder is 32400 and dayTime falls back to
        // 16:00 UTC of the previous day, which is Beijing midnight. The result is in seconds,
        // unlike the millisecond strings used below.
        long systemTime = System.currentTimeMillis() / 1000;
        //当前北京时间的秒数
        long beijingTime = systemTime + 28800;
        //一天的开始时间的秒数
        long dayTime = systemTime - beijingTime % 86400;
        //一天的结束时间的秒数
        return dayTime + 86400;
    }

    /**
     * 将字符串转为时间戳
     */
    public static String dateToStamp(String time) throws ParseException {
        // Parsing uses the device's default time zone and minute precision. Text that does not
        // match throws ParseException, and the returned string is in milliseconds.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = simpleDateFormat.parse(time);
        long ts = date.getTime();
        return String.valueOf(ts);
    }

    /**
     * 把时间戳转为字符串
     */
    public static String stampToDate(String s) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The input must be epoch milliseconds as decimal text, or NumberFormatException is
        // thrown. The output adds seconds, which dateToStamp does not accept back.
        long lt = new Long(s);
        Date date = new Date(lt);
        return simpleDateFormat.format(date);
    }
}
