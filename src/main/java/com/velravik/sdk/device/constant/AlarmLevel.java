package com.velravik.sdk.device.constant;

/**
 * Sensitivity of a device's motion or sound detection, as the device numbers it (0 = off).
 */
public enum AlarmLevel {
    Close(0), Low(1), Medium(2), High(3);

    private final int intVal;

    AlarmLevel(int intVal) {
        this.intVal = intVal;
    }

    /** The level for the device's value, or null for a value this app does not know. */
    public static AlarmLevel getAlarmLevel(int intVal) {
        for (AlarmLevel level : values()) {
            if (level.intVal == intVal) {
                return level;
            }
        }
        return null;
    }

    public int getIntVal() {
        return intVal;
    }
}
