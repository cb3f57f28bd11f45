package com.velravik.sdk.device.constant;

public class AlarmLevel {
    private int intVal;
    public static AlarmLevel getAlarmLevel(int iValue) {
        return null;
    }
    public int getIntVal() {
        return intVal;
    }
}
