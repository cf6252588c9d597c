/*
 * Converts between Date objects and the fixed text layouts used with the server and on screen.
 * Each call builds its own SimpleDateFormat with Locale.CHINA, so no formatter is shared between
 * threads and the output does not follow the device locale. The methods that take a string all
 * parse through getDateFromFriendManageTimeString and differ only in what they return when it
 * yields null.
 */
package com.obvotix.customer.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期格式化/解析工具。与服务端交换的时间格式为 yyyy-MM-dd HH:mm:ss。
 */
public class DateUtil {
    private static final String FORMAT_SERVER = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat format(String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA);
    }

    /**
     * 服务端时间格式 yyyy-MM-dd HH:mm:ss
     */
    public static String getFormatTimeStringForFriendManager(Date date) {
        return format(FORMAT_SERVER).format(date);
    }

    /**
     * 解析服务端时间（yyyy-MM-dd HH:mm:ss，或只有日期部分yyyy-MM-dd），无法解析时返回null
     */
    public static Date getDateFromFriendManageTimeString(String timeString) {
        if (StringUtil.isNullOrEmpty(timeString)) {
            return null;
        }
        try {
            // DateFormat.parse reads from the start and ignores trailing text, but a date-only
            // string lacks the time part and throws, which leads to the date-only pattern below.
            return format(FORMAT_SERVER).parse(timeString);
        } catch (ParseException e) {
            try {
                // The date-only fallback gives midnight of that day.
                return format("yyyy-MM-dd").parse(timeString);
            } catch (ParseException e1) {
                return null;
            }
        }
    }

    /**
     * 不含秒：yyyy-MM-dd HH:mm
     */
    public static String getFormatTimeStringNOSS(Date date) {
        return format("yyyy-MM-dd HH:mm").format(date);
    }

    /**
     * 服务端时间串所在月份 yyyy-MM，无法解析时返回空串
     */
    public static String getYYYYMM(String timeString) {
        Date date = getDateFromFriendManageTimeString(timeString);
        if (date == null) {
            return "";
        }
        return format("yyyy-MM").format(date);
    }

    /**
     * yyyy年MM月dd日
     */
    public static String getChineseYYMMDDTimeByDate(Date date) {
        return format("yyyy年MM月dd日").format(date);
    }

    /**
     * 服务端时间串显示为 MM月dd日 HH:mm，无法解析时原样返回
     */
    public static String getChineseMMDDHHMMTime(String timeString) {
        Date date = getDateFromFriendManageTimeString(timeString);
        if (date == null) {
            // A null input gives an empty string rather than null.
            return timeString == null ? "" : timeString;
        }
        return format("MM月dd日 HH:mm").format(date);
    }

    /**
     * 用于文件名：yyyyMMddHHmmss
     */
    public static String getDateString(Date date) {
        return format("yyyyMMddHHmmss").format(date);
    }

    /**
     * 当前时间，用于文件名：yyyyMMddHHmmss
     */
    public static String getCurrentDateString() {
        return getDateString(new Date());
    }
}
