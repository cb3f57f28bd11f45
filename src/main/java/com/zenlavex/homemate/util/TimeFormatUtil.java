package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.R;

import java.text.DecimalFormat;

/**
 * 时间格式工具类
 */

public class TimeFormatUtil {
    /**
     * 格式化时间，传入的是秒,单位：
     * <p>
     * 秒，#,##0.# ，分钟，小时（更长时按天、小时、分钟）
     *
     * @param seconds 时间 单位：秒
     */
    public static String formatDuration(double seconds, Context mContext) {
        if (seconds <= 0)
            return "0";
        DecimalFormat format;
        String unitName[] = new String[]{"秒", "分钟", "小时"};
        // level is the whole part of log60(seconds). 30 gives level 0, "30秒". 90 gives level 1,
        // "1.5分钟". 7200 gives level 2, "2小时".
        int level = Math.max(0, (int) (Math.log10(seconds) / Math.log10(60)));
        if (level < 3) {
            double base = Math.pow(60, level);
            format = new DecimalFormat("#,##0.#");
            return format.format(seconds / base) + unitName[level];
        } else if (level >= 3) {
            return formatDurationFull(seconds, mContext);
        }
        return "0";
    }


    /**
     * 格式化时间
     *
     * @param d 时间 单位：秒
     * @return 按天、小时、分钟拼接的时间，不足一分钟时返回秒
     */
    public static String formatDurationFull(double d, Context mContext) {

        // Fractional seconds are truncated. 90061 gives 1 day, 1 hour, 1 minute, and the leftover
        // second is dropped.
        Long seconds = new Long(new Double(d).longValue());
        final long minute = seconds % 3600 / 60;
        final long hour = seconds % 86400 / 3600;
        final long day = seconds / 86400;
        final Long longminute = new Long(minute);
        final Long longhour = new Long(hour);
        final Long longday = new Long(day);

        if (day > 0) {
            return longday + mContext.getString(R.string.day_another_name) + longhour + mContext.getString(R.string.time_hours) + longminute + mContext.getString(R.string.time_minute);
        }
        if (hour > 0) {
            return longhour + mContext.getString(R.string.time_hours) + longminute + mContext.getString(R.string.time_minute);
        }

        // Only totals under a minute print seconds. These use the raw double, so 30 prints as
        // "30.0".
        return minute > 0 ? longminute + mContext.getString(R.string.time_minute) : d + mContext.getString(R.string.time_second);
    }

    /**
     * A duration in minutes as {hours, minutes}, e.g. 90 gives {1, 30}; the clothes airer's
     * countdown times are kept in minutes.
     */
    public static int[] minutesToTime(int minutes) {
        return new int[]{minutes / 60, minutes % 60};
    }

    /**
     * A duration {hours, minutes} from minutesToTime as text, e.g. "1小时30分钟", or only the
     * minutes when it is under an hour.
     */
    public static String formatTime(int[] time) {
        Context context = com.zenlavex.homemate.common.ViHomeProApp.getAppContext();
        if (time[0] > 0) {
            return time[0] + context.getString(R.string.time_hours) + time[1] + context.getString(R.string.time_minute);
        }
        return time[1] + context.getString(R.string.time_minute);
    }

    /** A time in milliseconds as a date, e.g. "2024-05-01". */
    public static String formatTime(long millis) {
        return formatTime(millis, "yyyy-MM-dd");
    }

    /** A time in milliseconds in the given SimpleDateFormat pattern. */
    public static String formatTime(long millis, String pattern) {
        return new java.text.SimpleDateFormat(pattern, java.util.Locale.getDefault()).format(new java.util.Date(millis));
    }

    /**
     * A remaining time in milliseconds as a countdown, e.g. 3723000 gives "01:02:03"; hours go
     * past 24 for longer times. Negative times count as 0.
     */
    public static String formatCountdownTime(Context context, long millis) {
        long seconds = Math.max(0, millis / 1000);
        return String.format(java.util.Locale.getDefault(), "%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** The month of a time in milliseconds, e.g. "2024-05", as the monthly energy table keys it. */
    public static String formatMonth(long millis) {
        return formatTime(millis, "yyyy-MM");
    }

    /** An hour and minute in the phone's 12/24-hour style (see TimeUtil.formatTime). */
    public static String formatHourMinute(Context context, int hour, int minute) {
        return TimeUtil.formatTime(context, hour, minute);
    }

    /**
     * Whole days from the day of timeMillis to today: 0 today, 1 yesterday, -1 tomorrow.
     */
    public static int getDayDiff(long timeMillis) {
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.setTimeInMillis(timeMillis);
        java.util.Calendar today = java.util.Calendar.getInstance();
        for (java.util.Calendar calendar : new java.util.Calendar[]{day, today}) {
            calendar.set(java.util.Calendar.HOUR_OF_DAY, 0);
            calendar.set(java.util.Calendar.MINUTE, 0);
            calendar.set(java.util.Calendar.SECOND, 0);
            calendar.set(java.util.Calendar.MILLISECOND, 0);
        }
        // Rounded, so a day of 23 or 25 hours (daylight saving) still counts as one.
        return (int) Math.round((today.getTimeInMillis() - day.getTimeInMillis()) / 86400000.0);
    }
}
