package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.format.DateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time texts for the device, lock and message pages. Clock times follow the phone's 12/24-hour
 * setting when a Context is given; timestamps are milliseconds in the phone's time zone.
 */
public class TimeUtil {

    private static String format(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    /** "08:05", or "8:05 AM" when the phone uses the 12-hour clock. */
    public static String formatTime(Context context, int hour, int minute) {
        if (context != null && !DateFormat.is24HourFormat(context)) {
            int h = hour % 12 == 0 ? 12 : hour % 12;
            return String.format(Locale.getDefault(), "%d:%02d %s", h, minute, hour < 12 ? "AM" : "PM");
        }
        return String.format(Locale.getDefault(), "%02d:%02d", hour, minute);
    }

    public static String formatHourMinute(Context context, int hour, int minute) {
        return formatTime(context, hour, minute);
    }

    public static String getTimeText(Context context, int hour, int minute) {
        return formatTime(context, hour, minute);
    }

    public static String getTimeString(Context context, int hour, int minute) {
        return formatTime(context, hour, minute);
    }

    /** "start - end" of two clock times given as minutes of the day. */
    public static String formatTimeRange(Context context, int startMinutes, int endMinutes) {
        return formatTime(context, startMinutes / 60, startMinutes % 60) + "-" + formatTime(context, endMinutes / 60, endMinutes % 60);
    }

    /** "yyyy-MM-dd HH:mm:ss" of now-style timestamps (logs). */
    public static String formatTime(long millis) {
        return format("yyyy-MM-dd HH:mm:ss", millis);
    }

    public static String formatLogTime(long millis) {
        return format("yyyy-MM-dd HH:mm:ss.SSS", millis);
    }

    /** "HH:mm" of a timestamp, with the date ("MM-dd HH:mm") when withDate. */
    public static String formatTime(long millis, boolean withDate) {
        return format(withDate ? "MM-dd HH:mm" : "HH:mm", millis);
    }

    public static String millisecondToFor24Time(long millis, boolean withDate) {
        return formatTime(millis, withDate);
    }

    public static String formatTimestamp(long millis, boolean withDate) {
        return formatTime(millis, withDate);
    }

    /** A message's time as the message tables keep it, in seconds (MessageAdapter). */
    public static String formatMessageTime(int seconds) {
        return formatMessageTime(seconds * 1000L);
    }

    /** "HH:mm" for today's messages, "MM-dd HH:mm" for older ones of this year, else with the year. */
    public static String formatMessageTime(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            return format("yyyy-MM-dd HH:mm", millis);
        }
        if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            return format("MM-dd HH:mm", millis);
        }
        return format("HH:mm", millis);
    }

    public static String formatMessageTime(long millis, boolean withDate) {
        return withDate ? format("yyyy-MM-dd HH:mm", millis) : formatMessageTime(millis);
    }

    /** "yyyy-MM-dd HH:mm". */
    public static String formatDateTime(long millis) {
        return format("yyyy-MM-dd HH:mm", millis);
    }

    public static String formatDateTime(long millis, boolean withSeconds) {
        return format(withSeconds ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd HH:mm", millis);
    }

    /** "yyyy-MM-dd". */
    public static String formatDate(long millis) {
        return format("yyyy-MM-dd", millis);
    }

    public static String formatDateWithPattern(long millis) {
        return formatDate(millis);
    }

    /** "yyyy-MM". */
    public static String formatMonth(long millis) {
        return format("yyyy-MM", millis);
    }

    /** The month's number as text ("3"). */
    public static String getMonthText(int month) {
        return String.valueOf(month);
    }

    /** {date, time} of "yyyy-MM-dd HH:mm:ss" text; {text, ""} when it has no blank. */
    public static String[] splitDateTime(String dateTime) {
        if (dateTime == null) {
            return new String[]{"", ""};
        }
        int blank = dateTime.indexOf(' ');
        return blank < 0 ? new String[]{dateTime, ""} : new String[]{dateTime.substring(0, blank), dateTime.substring(blank + 1)};
    }

    /** Seconds since midnight of the timestamp's day. */
    public static int getDaySeconds(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND);
    }

    /** {hours, minutes, seconds} of a number of seconds. */
    public static Long[] splitHourMinuteSecond(long seconds) {
        return new Long[]{seconds / 3600, seconds % 3600 / 60, seconds % 60};
    }

    /** {days, hours, minutes, seconds} of a number of seconds. */
    public static Long[] splitDayHourMinuteSecond(long seconds) {
        return new Long[]{seconds / 86400, seconds % 86400 / 3600, seconds % 3600 / 60, seconds % 60};
    }

    /** "1h 30min" style text of a number of seconds (parts that are 0 left out, "0s" for 0). */
    public static String formatDuration(Context context, int seconds) {
        StringBuilder sb = new StringBuilder();
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        if (h > 0) {
            sb.append(h).append("h");
        }
        if (m > 0) {
            sb.append(sb.length() > 0 ? " " : "").append(m).append("min");
        }
        if (s > 0 || sb.length() == 0) {
            sb.append(sb.length() > 0 ? " " : "").append(s).append("s");
        }
        return sb.toString();
    }

    public static String formatDelayTime(Context context, int seconds) {
        return formatDuration(context, seconds);
    }
}
