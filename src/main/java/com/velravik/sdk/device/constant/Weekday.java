package com.velravik.sdk.device.constant;

/**
 * Day of the week as the device's record plans give it: Monday 1 to Sunday 7 (a 0 is read as
 * Sunday too).
 */
public enum Weekday {
    Monday(1), Tuesday(2), Wednesday(3), Thursday(4), Friday(5), Saturday(6), Sunday(7);

    private final int dayValue;

    Weekday(int dayValue) {
        this.dayValue = dayValue;
    }

    public int getDayValue() {
        return dayValue;
    }

    /** @return the day of the code, or null for a code that is no day */
    public static Weekday getWeekday(int dayValue) {
        if (dayValue == 0) {
            return Sunday;
        }
        for (Weekday day : values()) {
            if (day.dayValue == dayValue) {
                return day;
            }
        }
        return null;
    }
}
