package com.velravik.sdk.device.constant;

public class Weekday {
    private int dayValue;
    public int getDayValue() {
        return dayValue;
    }
    public Weekday getWeekday(int iValue) {
        return null;
    }
}
