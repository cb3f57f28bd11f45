/*
 * Converts between the power-line frequency enum and its integer code, accepting either the code
 * or the hertz figure on lookup.
 */
package com.velravik.sdk.device.constant;

/**
 * Describe 供电频率
 */
public enum PowerFrequency {
    _50HZ(0), _60HZ(1);

    private final int num;

    PowerFrequency(int num) {
        this.num = num;
    }

    public static PowerFrequency getPowerFrequency(int intVal) {
        // Both forms resolve: 0 or 50 give _50HZ, 1 or 60 give _60HZ, and any other value falls
        // through to return null.
        switch (intVal) {
            case 0:
            case 50:
                return _50HZ;
            case 1:
            case 60:
                return _60HZ;
        }
        return null;
    }

    public int intVal() {
        return num;
    }
}
