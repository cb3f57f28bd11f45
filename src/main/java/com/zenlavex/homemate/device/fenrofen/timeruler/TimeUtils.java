/*
 * Helpers for the ruler's time math and text. computeScale turns pixel distances into seconds of a
 * 86400-second day. formatSeconds prints a seconds-of-day value as a clock time in GMT. Date
 * formatting goes through CommonUtil2's formatter, and the slot and range checks are inclusive
 * comparisons.
 */
package com.zenlavex.homemate.device.fenrofen.timeruler;

import com.zenlavex.homemate.util.CommonUtil2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class TimeUtils {

    public static String DATE_FORMAT = "yyyy-MM-dd";

    public static String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * It is a float, so the divisions it appears in stay in floating point.
     */
    public static float SECONDS_PER_DAY = 24f * 60f * 60f;

    private static ThreadLocal<SimpleDateFormat> formatCache = new ThreadLocal<>();

    public static String formatMillis(long millis, String pattern) {
        // Zero is treated as no time and gives an empty string.
        if (millis == 0) {
            return "";
        }

        return formatDate(new Date(millis), pattern);
    }

    public static String formatDate(Date date, String pattern) {
        // A null or empty pattern falls back to the date-only format.
        pattern = pattern == null || pattern.equals("") ? DATE_FORMAT : pattern;
        return CommonUtil2.getDateFormat(pattern).format(date);
    }

    /**
     * 按线程缓存格式，格式变化时重新创建
     */
    public static SimpleDateFormat getDateFormat(String pattern) {
        // Keeps one formatter per thread and replaces it whenever a different pattern is
        // requested.
        SimpleDateFormat format = formatCache.get();
        if (format == null || !format.toPattern().equals(pattern)) {
            format = CommonUtil2.getDateFormat(pattern);
            formatCache.set(format);
        }
        return format;
    }


    public static String formatSeconds(float seconds, String pattern) {
        SimpleDateFormat format = CommonUtil2.getDateFormat(pattern);
        // GMT keeps zone offsets out, so a seconds-of-day value prints as clock time: 3661 s with
        // HH:mm:ss is 01:01:01.
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return format.format((long) (seconds * 1000f));
    }

    public static String formatDuration(int scaleCount, int per_day_scale, String pattern) {
        float per_day_scale_f = SECONDS_PER_DAY / per_day_scale;
        // Seconds per tick are truncated to int before multiplying: 144 ticks a day gives 600 s,
        // so 3 ticks is 1,800,000 ms, or "00:30" with HH:mm.
        int duration = (int) per_day_scale_f * scaleCount * 1000;
        SimpleDateFormat format = CommonUtil2.getDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        String formated = format.format(duration);
        System.out.println(formated);
        return formated;
    }

    public static float computeScale(float pixels, float width, int per_day_scale) {
        float per_day_scale_f = SECONDS_PER_DAY / per_day_scale;
        // Returns seconds per tick times ticks covered: 86400 / 144 = 600 s, and 300 px at 20 px
        // per tick gives 9000 s.
        return per_day_scale_f * (pixels / width);
    }


    /**
     * @return long start
     */
    public static long getStartOfDay(long dayInMillis) {
        // Uses the default time zone; hour and minute become 0 and second becomes 1, while other
        // fields, milliseconds included, keep the input's values.
        Calendar dateStart = Calendar.getInstance();
        Date date = new Date(dayInMillis);
        dateStart.setTime(date);
        dateStart.set(Calendar.HOUR_OF_DAY, 0);
        dateStart.set(Calendar.MINUTE, 0);
        dateStart.set(Calendar.SECOND, 1);
        return dateStart.getTimeInMillis();
    }

    public static boolean isWithinSlot(AlarmTimeSlot slot, float time_start, float time_end) {
        // True only when the whole range lies inside the slot, with both ends inclusive.
        if (time_start >= slot.getStartTime() && time_end <= slot.getEndTime()) {
            return true;
        }
        return false;
    }

    public static boolean isInRange(long currentTime, float startTime, float endTime) {
        // Both ends are inclusive.
        if (currentTime >= startTime && currentTime <= endTime) {
            return true;
        } else {
            return false;
        }
    }
}
