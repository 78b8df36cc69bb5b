/*
 * Stand-in for TimeUtils of the maker's helper library com.oblenex.blehelper (not published).
 * Times come from the server as Unix time in seconds (or milliseconds) as text; any other text is
 * shown as it is.
 */
package com.oblenex.blehelper.mylibrary;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    private static Long toMillis(String time) {
        if (time == null || !time.trim().matches("\\d{9,13}")) {
            return null;
        }
        long value = Long.parseLong(time.trim());
        return value < 100000000000L ? value * 1000 : value;
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String formatDateTime(String time) {
        Long millis = toMillis(time);
        if (millis == null) {
            return time == null ? "" : time;
        }
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /** How long ago: 刚刚, N分钟前, N小时前, N天前, then the date. */
    public static String formatTimeLabel(String time) {
        Long millis = toMillis(time);
        if (millis == null) {
            return time == null ? "" : time;
        }
        long minutes = (System.currentTimeMillis() - millis) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return (minutes / 60) + "小时前";
        } else if (minutes < 30 * 24 * 60) {
            return (minutes / (24 * 60)) + "天前";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
