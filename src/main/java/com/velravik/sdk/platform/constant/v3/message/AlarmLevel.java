/*
 * Class with a static getAlarmLevel factory that takes an int value.
 */
package com.velravik.sdk.platform.constant.v3.message;

public class AlarmLevel {
    public static AlarmLevel getAlarmLevel(int iValue) {
        return null;
    }
}
