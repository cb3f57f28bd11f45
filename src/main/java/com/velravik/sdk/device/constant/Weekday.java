package com.velravik.sdk.device.constant;

public class Weekday {
    private int dayValue;
    public int getDayValue() {
        return dayValue;
    }
    public static Weekday getWeekday(int iValue) {
        return null;
    }
}
