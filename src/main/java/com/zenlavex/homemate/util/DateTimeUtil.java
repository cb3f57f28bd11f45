package com.zenlavex.homemate.util;

import android.text.format.DateUtils;

import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.common.ViHomeProApp;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Dates of the data tables ("yyyy-MM-dd HH:mm:ss" text, seconds or milliseconds), countdowns
 * (a start time in seconds and a length in minutes) and days relative to today.
 */
public class DateTimeUtil {

    public static final String DATE_TIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static SimpleDateFormat dateTimeFormat() {
        return new SimpleDateFormat(DATE_TIME_PATTERN, Locale.US);
    }

    /** "yyyy-MM-dd HH:mm:ss" of a timestamp in ms. */
    public static String formatDateTime(long millis) {
        return dateTimeFormat().format(new Date(millis));
    }

    /** ms of "yyyy-MM-dd HH:mm:ss" text; 0 for empty or bad text. */
    public static long parseDateTime(String text) {
        if (StringUtil2.isBlank(text)) {
            return 0;
        }
        try {
            return dateTimeFormat().parse(text.trim()).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /** Now, in seconds since 1970. */
    public static int getCurrentTime() {
        return getUnixTimeSeconds();
    }

    /** Now, in seconds since 1970. */
    public static int getUnixTimeSeconds() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** The phone's time zone offset from UTC now, in seconds (daylight saving included). */
    public static int getTotalOffsetSeconds() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }

    /** The standard offset, without daylight saving, in seconds. */
    public static int getZoneOffsetSeconds() {
        return TimeZone.getDefault().getRawOffset() / 1000;
    }

    /** The daylight saving part of the offset now, in seconds. */
    public static int getDstOffsetSeconds() {
        return getTotalOffsetSeconds() - getZoneOffsetSeconds();
    }

    // ---------------------------------------------------------------- countdowns

    /** Seconds left of a countdown of minutes minutes started at startSeconds; 0 once it ended. */
    public static int getRemainingSeconds(int startSeconds, int minutes) {
        long left = (long) startSeconds + minutes * 60L - getUnixTimeSeconds();
        return (int) Math.max(0, left);
    }

    /** "HH:mm:ss" of a number of seconds. */
    public static String formatSecondsAsHms(int seconds) {
        int s = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    public static String formatSeconds(int seconds) {
        return formatSecondsAsHms(seconds);
    }

    public static String formatRemainingSeconds(int seconds) {
        return formatSecondsAsHms(seconds);
    }

    public static String formatMinutesAsHms(int minutes) {
        return formatSecondsAsHms(minutes * 60);
    }

    public static String getRemainingHms(int startSeconds, int minutes) {
        return formatSecondsAsHms(getRemainingSeconds(startSeconds, minutes));
    }

    public static String formatRemainingTime(int startSeconds, int minutes) {
        return getRemainingHms(startSeconds, minutes);
    }

    public static String formatRemaining(int startSeconds, int minutes) {
        return getRemainingHms(startSeconds, minutes);
    }

    /** "mm:ss" under an hour, else "HH:mm:ss". */
    public static String formatDurationCompact(int seconds) {
        int s = Math.max(0, seconds);
        if (s < 3600) {
            return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
        }
        return formatSecondsAsHms(s);
    }

    /** "yyyy-MM-dd HH:mm" of a time in seconds. */
    public static String formatDateMinuteFromSeconds(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(seconds * 1000));
    }

    // ---------------------------------------------------------------- days

    /** True when the time (seconds since 1970) falls on today. */
    public static boolean isToday(long seconds) {
        return getDayDiffFromToday(seconds * 1000) == 0;
    }

    /** True when the time in ms falls in this year. */
    public static boolean isThisYear(long millis) {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        c.setTimeInMillis(millis);
        return c.get(Calendar.YEAR) == year;
    }

    private static long startOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    /** Whole days from today to the day of millis: 0 today, 1 tomorrow, -1 yesterday. */
    public static int getDayDiffFromToday(long millis) {
        long diff = startOfDay(millis) - startOfDay(System.currentTimeMillis());
        return (int) Math.round(diff / 86400000d);
    }

    public static int getDayDiffFromToday(Calendar calendar) {
        return getDayDiffFromToday(calendar.getTimeInMillis());
    }

    public static int getDayOffset(Calendar calendar) {
        return getDayDiffFromToday(calendar);
    }

    public static int getDay(Calendar calendar) {
        return getDayDiffFromToday(calendar);
    }

    public static long getStartOfDayMillis(long millis) {
        return startOfDay(millis);
    }

    /** The last ms of the day of millis. */
    public static long getEndOfDayMillis(long millis) {
        return startOfDay(millis) + DateUtils.DAY_IN_MILLIS - 1;
    }

    public static long getStartOfDaysAgo(int days) {
        return startOfDay(System.currentTimeMillis()) - days * DateUtils.DAY_IN_MILLIS;
    }

    public static long getEndOfDaysAgo(int days) {
        return getStartOfDaysAgo(days) + DateUtils.DAY_IN_MILLIS - 1;
    }

    /** Hour of day of a time in ms. */
    public static int getHourOfDay(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinuteOfHour(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        return c.get(Calendar.MINUTE);
    }

    /** "yyyy-MM-dd HH:mm" of a time in ms; "" when it is unset (0 or less). */
    public static String formatCastTime(long millis) {
        return millis <= 0 ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date(millis));
    }

    /**
     * True when two timings can fire on a same day: both one-off (week 0), or their weekday bits
     * (bit 0 Monday ... bit 6 Sunday) share a day.
     */
    public static boolean isTimingWeekOverlap(Timing a, Timing b) {
        int wa = a.getWeek() & 0x7F;
        int wb = b.getWeek() & 0x7F;
        if (wa == 0 || wb == 0) {
            return wa == wb;
        }
        return (wa & wb) != 0;
    }

    // ---------------------------------------------------------------- once-a-day prompts

    private static final String PROMPT_PREFS = "upgrade_tip_time";
    private static final long PROMPT_INTERVAL_MS = 24 * 3600 * 1000L;

    /**
     * True when the device's optional upgrade prompt may show: never shown, or last shown 24 h or
     * more ago. A true answer counts as showing it now.
     */
    public static boolean isOver24Hours(String deviceId) {
        android.content.SharedPreferences sp = ViHomeProApp.getAppContext()
                .getSharedPreferences(PROMPT_PREFS, android.content.Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long last = sp.getLong(String.valueOf(deviceId), 0);
        if (last != 0 && now - last < PROMPT_INTERVAL_MS) {
            return false;
        }
        sp.edit().putLong(String.valueOf(deviceId), now).apply();
        return true;
    }

    public static boolean isDisplayIntervalExpired(String deviceId) {
        return isOver24Hours(deviceId);
    }

    public static boolean isUpgradeTipExpired(String deviceId) {
        return isOver24Hours(deviceId);
    }
}
