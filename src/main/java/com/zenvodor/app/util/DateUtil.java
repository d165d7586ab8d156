/*
 * Converts between the current time, millisecond timestamps and fixed date text patterns. Every
 * method builds a new SimpleDateFormat, which uses the default locale and time zone, so results
 * follow the device's zone setting.
 */
package com.zenvodor.app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化
 */
public class DateUtil {

    /**
     * 当前时间 HH:mm:ss
     */
    public static String getTime() {
        return new SimpleDateFormat("HH:mm:ss").format(new Date());
    }

    /**
     * yyyy-MM-dd HH:mm:ss 格式的时间转为毫秒，格式不对时返回 0
     */
    public static long getMillisecondsFromString(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            // A return of 0 equals the epoch instant, so callers cannot tell unparseable text from
            // that time.
            return 0;
        }
    }

    /**
     * 毫秒转为 yyyy-MM-dd
     */
    public static String getDateFromLong(long milliseconds) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(milliseconds));
    }

    /**
     * 毫秒转为 yyyy-MM-dd HH:mm:ss
     */
    public static String getStringDateFromMilliseconds(long milliseconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(milliseconds));
    }

    /**
     * 毫秒转为 yyyy-MM-dd HH:mm
     */
    public static String getDateHourFromMilliseconds(long milliseconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(milliseconds));
    }
}
