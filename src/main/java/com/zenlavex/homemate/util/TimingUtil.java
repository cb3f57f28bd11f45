package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;

import java.util.Calendar;

/**
 * Start / end timings of a mode (leave home, holiday): their text and where they fall in time.
 * Timing type 9 is a fixed time of day, 10 sunrise, 11 sunset.
 */
public class TimingUtil {

    public static final int TYPE_FIXED_TIME = 9;
    public static final int TYPE_SUNRISE = 10;
    public static final int TYPE_SUNSET = 11;

    /** "sunrise" / "sunset" for those types, else the timing's hour and minute ("20:00"). */
    public static String getTimingDescription(Context context, Timing timing) {
        if (timing == null) {
            return "";
        }
        if (timing.getTimingType() == TYPE_SUNRISE) {
            return context.getString(R.string.sunrise_arrive);
        }
        if (timing.getTimingType() == TYPE_SUNSET) {
            return context.getString(R.string.sunset_arrive);
        }
        return TimeFormatUtil.formatHourMinute(context, timing.getHour(), timing.getMinute());
    }

    /** The timing's hour, minute and second on the day of time (millis), in millis. */
    public static long getTimeOnDate(long time, Timing timing) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, timing.getHour());
        calendar.set(Calendar.MINUTE, timing.getMinute());
        calendar.set(Calendar.SECOND, timing.getSecond());
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** The timing on the day the group was last updated (its updateTime, millis). */
    public static long getTimeOnUpdateDate(TimingGroup timingGroup, Timing timing) {
        return getTimeOnDate(timingGroup.getUpdateTime(), timing);
    }

    public static boolean isTimeBefore(long time, long otherTime) {
        return time < otherTime;
    }

    /**
     * Whether the start's time of day is strictly earlier than the end's: 08:00 ~ 18:00 is, while
     * 20:00 ~ 06:00 and 20:00 ~ 20:00 are not (they end the next day).
     */
    public static boolean isEarlierThan(Timing start, Timing end) {
        if (start == null || end == null) {
            return false;
        }
        if (start.getHour() != end.getHour()) {
            return start.getHour() < end.getHour();
        }
        return start.getMinute() < end.getMinute();
    }
}
