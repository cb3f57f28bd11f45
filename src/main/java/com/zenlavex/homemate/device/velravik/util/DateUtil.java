/*
 * Date helpers that build, split and format epoch-millisecond times. Parsing and formatting use
 * the DateFormat from CommonUtil2.getDateFormat with the pattern constants here. Field reads go
 * through Calendar in the default time zone.
 */
package com.zenlavex.homemate.device.velravik.util;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.util.CommonUtil2;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
    public static final String HOUR_MINUTE_FORMAT = "HH:mm";
    public static final String YEAR_MONTH_FORMAT = "yyyy-MM";
    public static final String TIME_FORMAT = "HH:mm:ss";
    public static final String MONTH_DAY_FORMAT = "MM-dd";
    public static final String DATE_FORMAT = "yyyy-MM-dd";
    public static final String FILE_NAME_FORMAT = "yyyyMMdd-HHmmss";
    public static final String MINUTE_FORMAT = "yyyy-MM-dd HH:mm";
    public static final String DATE_TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";



    /**
     * Builds a zero-padded "yyyy-MM-dd 00:00:00" string and parses it, so the month here is
     * 1-based; month 3 and day 5 give "-03-05 00:00:00". A parse failure returns 0.
     */
    public static long getTimeMillis(int year, int month, int dayOfMonth) {
        DateFormat formatter = CommonUtil2.getDateFormat(DATE_TIME_FORMAT);
        StringBuilder builder = new StringBuilder();
        builder.append(year).append("-");
        if (month < 10) {
            builder.append(0);
        }
        builder.append(month).append("-");
        if (dayOfMonth < 10) {
            builder.append(0);
        }
        builder.append(dayOfMonth).append(" 00:00:00");
        Date date;
        try {
            date = formatter.parse(builder.toString());
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
        return date.getTime();
    }

    /**
     * 获取某一字段时间
     */
    private static int getCalendarField(long timeMillis, int field) {
        // Calendar.getInstance uses the default time zone and locale, so the fields follow local
        // time.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        return calendar.get(field);
    }

    public static int getDayOfMonth(long timeMillis) {
        return getCalendarField(timeMillis, Calendar.DAY_OF_MONTH);
    }

    public static int getHourOfDay(long timeMillis) {
        return getCalendarField(timeMillis, Calendar.HOUR_OF_DAY);
    }

    public static int getMinuteOfHour(long timeMillis) {
        return getCalendarField(timeMillis, Calendar.MINUTE);
    }

    /**
     * Calendar.MONTH is zero-based (January is 0), unlike the 1-based month taken by
     * getTimeMillis.
     */
    public static int getMonth(long timeMillis) {
        return getCalendarField(timeMillis, Calendar.MONTH);
    }

    /**
     * Get the value for a particular resource id.
     *
     * @param context          The context.
     * @param resourceStringId The resource id.
     * @return Return the string value.
     */
    @NonNull
    private static String getStringById(Context context, int resourceStringId) {
        return context.getResources().getString(resourceStringId);
    }

    /**
     * Calendar.set takes a zero-based month, so month 0 means January.
     */
    public static long toMillis(int year, int month, int day, int hour, int minute, int second) {
        final Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.set(year, month, day, hour, minute, second);
        return calendarEnd.getTimeInMillis();
    }

    /**
     * A new formatter is fetched from CommonUtil2 on each call for the given pattern.
     */
    public static String formatTime(long timeMillis, String format) {
        return CommonUtil2.getDateFormat(format).format(new Date(timeMillis));
    }

    public static String formatDateTime(long timeMillis) {
        return formatTime(timeMillis, DATE_TIME_FORMAT);
    }

    public static int getYear(long timeMillis) {
        return getCalendarField(timeMillis, Calendar.YEAR);
    }
}
