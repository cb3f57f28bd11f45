/*
 * Turns minute counts into "HH:00" hour labels or "HH:mm" clock labels. Values below 0 belong to
 * the previous day, and values above 1440 to the next. formatHourLabel picks the hour and pads it
 * through formatHourOnly, while formatMinuteLabel folds the value and passes it to formatClock.
 * debugPrintLabels runs both branch sets over sample ranges and keeps no results.
 */
package com.zenlavex.homemate.device.fenrofen.ruler;

import java.util.Locale;

public class TimeLabels {

    /**
     * 将整数转换为“HH:00”格式
     * 支持负数和超过1440的跨天时间
     */
    public static String formatHourLabel(int minutes) {
        String hh;
        if (minutes < 0) {
            // Integer division truncates toward zero: -120 gives -2, plus 24 is 22, so "22:00".
            int hour = (minutes / 60) + 24; // 负数加24小时转成前一天的小时
            hh = formatHourOnly(hour);
        } else if ((minutes == 0 || minutes == 1440)) {
            int hour = 0;
            hh = formatHourOnly(hour);
        } else if (minutes > 1440) {
            // 1500 gives 25, minus 24 is 1, so "01:00".
            int hour = (minutes / 60) - 24; // 正常跨天
            hh = formatHourOnly(hour);
        } else {
            // 750 gives 12, so "12:00"; 1439 gives 23.
            int hour = minutes / 60; // 正常小时
            hh = formatHourOnly(hour);
        }
        return hh;
    }

    public static String formatHourOnly(int hour) {
        // 例如：12 -> "12:00"
        return String.format(Locale.ENGLISH, "%02d:00", hour);
    }

    /**
     * 将整数时间转换为“HH:mm”格式
     * 支持负数和超过1440的跨天时间
     */
    public static String formatMinuteLabel(int minutes) {
        String hh;
        if (minutes < 0) {
            // Negative values are handed straight to formatClock, which maps them into the 23:xx
            // hour.
            hh = formatClock(minutes);
        } else if ((minutes == 0 || minutes == 1440)) {
            hh = formatClock(0);
        } else if (minutes > 1440) {
            // Shifts into the next day: 1500 becomes 60, so "01:00".
            hh = formatClock(minutes - 1440);
        } else {
            hh = formatClock(minutes);
        }
        return hh;
    }

    public static String formatClock(int time) {
        if (time < 0) {
            if (time == -60) {
                return "23:00";
            } else {
                // Counts back from the next midnight: -15 gives 45, so "23:45".
                int min = time + 60;
                return "23:" + String.format(Locale.ENGLISH, "%02d", min);
            }
        } else if (time == 0) {
            return "00:00";
        } else if (time < 1440) {
            // 605 gives hour 10 and minute 5, so "10:05".
            int hour = time / 60;
            int minute = time % 60;
            return String.format(Locale.ENGLISH, "%02d:%02d", hour, minute);
        } else {
            // 1440 and above all print "00:00".
            return "00:00";
        }
    }


    public static void debugPrintLabels() {
        // Steps from -360 to 1740 by 60 with the hour-label branches, then from -60 to 1550 by 10
        // with the clock branches.
        for (int t = -360; t < 1800; t += 60) {
            String hh;
            if (t < 0) {
                int hour = (t / 60) + 24; // 负数加24小时转成前一天的小时
                hh = formatHourOnly(hour);
            } else if ((t == 0 || t == 1440)) {
                int hour = 0;
                hh = formatHourOnly(hour);
            } else if (t > 1440) {
                int hour = (t / 60) - 24; // 正常跨天
                hh = formatHourOnly(hour);
            } else {
                int hour = t / 60; // 正常小时
                hh = formatHourOnly(hour);
            }
        }

        for (int t = -60; t < 1560; t += 10) {
            String hh;
            if (t < 0) {
                hh = formatClock(t);
            } else if ((t == 0 || t == 1440)) {
                hh = formatClock(0);
            } else if (t > 1440) {
                hh = formatClock(t - 1440);
            } else {
                hh = formatClock(t);
            }
        }
    }

}
