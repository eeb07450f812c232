/*
 * Formats millisecond timestamps as text with a given pattern and the China locale; getTime gives
 * the current moment as year-month-day hour:minute.
 */
package com.xc.app.five_eight_four.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * 毫秒时间戳按给定格式转成日期字符串
     */
    public static String getDateToString(long milliseconds, String pattern) {
        // A new SimpleDateFormat is made per call, since one instance is not safe to share across
        // threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(milliseconds));
    }

    /**
     * 当前时间，如 2017-05-01 12:30
     */
    public static String getTime() {
        return getDateToString(System.currentTimeMillis(), "yyyy-MM-dd HH:mm");
    }
}
