/*
 * Formats a push's start and end times into a localized interval label, choosing a next-day,
 * all-day or same-day format by comparing hours and minutes. messagePush must be non-null.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.bo.MessagePush;

public class PushTimeUtils {

    public static String getTimeIntervalText(Context context, MessagePush messagePush) {
        String startTime = messagePush.getStartTime();
        // An empty start or end counts as midnight, so a push with neither set falls into the
        // all-day branch.
        if (TextUtils.isEmpty(startTime)) {
            startTime = "00:00:00";
        }
        String endTime = messagePush.getEndTime();
        if (TextUtils.isEmpty(endTime)) {
            endTime = "00:00:00";
        }
        String[] startTimes = startTime.split(":");
        String[] endTimes = endTime.split(":");
        // Only hour and minute are used and seconds are ignored; a time with no colon gives an
        // empty string.
        if (startTimes.length > 1 && endTimes.length > 1) {
            int startHour = ConvertUtils.toInteger(startTimes[0]);
            int startMinute = ConvertUtils.toInteger(startTimes[1]);
            int endHour = ConvertUtils.toInteger(endTimes[0]);
            int endMinute = ConvertUtils.toInteger(endTimes[1]);
            // A start later than the end means the window wraps past midnight, so 22:00 to 06:30
            // uses the next-day format.
            if (startHour > endHour || startHour == endHour && startMinute > endMinute) {
                return String.format(context.getString(R.string.remind_time_to_next_day),
                        TimeUtil.formatTime(context, startHour, startMinute), TimeUtil.formatTime(context, endHour, endMinute));
            } else if (endHour == startHour && endMinute == startMinute) {
                return context.getString(R.string.time_interval_all_day);
            } else {
                return String.format(context.getString(R.string.remind_time_to),
                        TimeUtil.formatTime(context, startHour, startMinute), TimeUtil.formatTime(context, endHour, endMinute));
            }
        }
        return "";
    }
}
