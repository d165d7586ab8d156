/*
 * Tells whether a non-empty string parses as a date in the given SimpleDateFormat pattern.
 */
package com.zenvodor.app.views.KWheel;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 判断字符串是不是某种格式的日期
 */
public class JudgeDate {

    public static boolean isDate(String value, String pattern) {
        if (value == null || value.length() == 0) {
            return false;
        }
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Strict parsing makes out-of-range fields such as month 13 fail instead of rolling over.
        format.setLenient(false);
        try {
            format.parse(value);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }
}
