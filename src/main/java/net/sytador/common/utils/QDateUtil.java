package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers for the server's date strings.
 */
public class QDateUtil {

    private static final String[] PATTERNS = {
            "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss",
            "yyyy/MM/dd HH:mm:ss", "yyyy.MM.dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyyMMddHHmmss", "yyyy-MM-dd",
            "yyyy/MM/dd", "yyyy.MM.dd", "yyyyMMdd"};

    private QDateUtil() {
    }

    private static Date parse(String dateStr, TimeZone zone) {
        if (TextUtils.isEmpty(dateStr)) return null;
        String s = dateStr.trim();
        if (s.startsWith("/Date(")) {
            int end = s.indexOf(')');
            String ms = s.substring(6, end > 6 ? end : s.length());
            int sign = Math.max(ms.indexOf('+', 1), ms.indexOf('-', 1));
            if (sign > 0) ms = ms.substring(0, sign);
            try {
                return new Date(Long.parseLong(ms));
            } catch (NumberFormatException e) {
                return null;
            }
        }
        for (String pattern : PATTERNS) {
            if (pattern.replace("'", "").length() != s.length()) continue;
            SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
            format.setLenient(false);
            if (zone != null) format.setTimeZone(zone);
            try {
                return format.parse(s);
            } catch (ParseException ignored) {
            }
        }
        return null;
    }

    /** Milliseconds of a date string read in the device's time zone; 0 when it can't be read. */
    public static long getMSTime(String dateStr) {
        Date date = parse(dateStr, TimeZone.getDefault());
        return date == null ? 0L : date.getTime();
    }

    public static long getDateByDeviceDefaultTimeZone(String dateStr) {
        return getMSTime(dateStr);
    }

    public static String getMsTimeString(long msTime, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(msTime));
    }

    public static String getCurrentTimeWithFormat(String pattern) {
        return getMsTimeString(System.currentTimeMillis(), pattern);
    }

    /** A UTC date string shown in the device's zone as "yyyy-MM-dd HH:mm:ss"; the input when unreadable. */
    public static String getDateStringByUTC(String utcDate) {
        Date date = parse(utcDate, TimeZone.getTimeZone("UTC"));
        if (date == null) return utcDate;
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(date);
    }

    /** Milliseconds left until the date; negative once it has passed. */
    public static long getRemainingTimeMS(String dateStr) {
        return getMSTime(dateStr) - System.currentTimeMillis();
    }

    /** Milliseconds since the date. */
    public static long getPassedTimeMS(String dateStr) {
        return System.currentTimeMillis() - getMSTime(dateStr);
    }

    /** True when now is before the date (the date is still to come). */
    public static boolean isPrevTime(String dateStr) {
        Date date = parse(dateStr, TimeZone.getDefault());
        return date != null && System.currentTimeMillis() < date.getTime();
    }

    /** "HH : mm : ss" with the hours not wrapped at a day. */
    public static String getRemainingTimeMaxHour(long remainMs) {
        long sec = Math.max(0L, remainMs) / 1000;
        return String.format(Locale.ENGLISH, "%02d : %02d : %02d", sec / 3600, (sec % 3600) / 60, sec % 60);
    }

    /** "HH:mm" left. */
    public static String getRemainingTimeHourMinFormat(Context context, long remainMs) {
        long min = Math.max(0L, remainMs) / 60000;
        return String.format(Locale.ENGLISH, "%02d:%02d", min / 60, min % 60);
    }

    /** Elapsed time in its largest unit: "5s", "5m", "5h", "5d"; empty for a negative time. */
    public static String passedTime(Context context, long passedMs) {
        if (passedMs < 0) return "";
        long sec = passedMs / 1000;
        if (sec < 60) return sec + "s";
        if (sec < 3600) return (sec / 60) + "m";
        if (sec < 86400) return (sec / 3600) + "h";
        return (sec / 86400) + "d";
    }

    public static String getToday() {
        return getCurrentTimeWithFormat("yyyyMMdd");
    }

    /** Calendar.DAY_OF_WEEK of today (1 = Sunday ... 7 = Saturday). */
    public static int getTodayDayOfWeek() {
        return Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
    }
}
