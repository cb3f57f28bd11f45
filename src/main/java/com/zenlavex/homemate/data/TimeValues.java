/*
 * Small int constants for calendar arithmetic: twelve months, half of that, seven days, and the
 * plain values one and two.
 */
package com.zenlavex.homemate.data;

/**
 * 时间相关常量值
 */

public class TimeValues {
    public static final int firstValue = 1;
    public static final int monthsInYear = 12;
    public static final int halfYear = 6;
    public static final int daysInWeek = 7;
    public static final int twoUnits = 2;
}
