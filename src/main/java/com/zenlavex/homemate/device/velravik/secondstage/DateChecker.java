package com.zenlavex.homemate.device.velravik.secondstage;

import com.zenlavex.homemate.device.velravik.util.DateUtil;

import java.util.Calendar;

/**
 * Tells whether a day key of the message lists ("yyyy-MM-dd", as PushMsgListPresenter groups
 * them) is today or yesterday on this phone's clock.
 */
public class DateChecker {

    private DateChecker() {
    }

    public static boolean isToday(String dateKey) {
        return dateKey != null && dateKey.equals(dayKey(0));
    }

    public static boolean isYesterday(String dateKey) {
        return dateKey != null && dateKey.equals(dayKey(-1));
    }

    private static String dayKey(int dayOffset) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DATE, dayOffset);
        return DateUtil.formatTime(calendar.getTimeInMillis(), DateUtil.DATE_FORMAT);
    }
}
