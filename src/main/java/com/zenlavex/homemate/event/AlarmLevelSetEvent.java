/*
 * Carries the outcome of setting an alarm volume, with the device name, the volume level and a
 * separate error code.
 */
package com.zenlavex.homemate.event;

public class AlarmLevelSetEvent extends BaseEvent {
    private String name;
    private int alarmVolume;
    /**
     * Held apart from result; the four-argument constructor leaves it 0.
     */
    private int errorCode;

    public AlarmLevelSetEvent() {
    }

    public AlarmLevelSetEvent(int cmd, long serial, String uid, String name, int result, int alarmVolume, int errorCode) {
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        this.name = name;
        this.result = result;
        this.alarmVolume = alarmVolume;
        this.errorCode = errorCode;
    }

    /**
     * Short form: name stays null, and alarmVolume and errorCode stay 0.
     */
    public AlarmLevelSetEvent(int cmd, long serial, String uid, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        this.result = result;
    }
    public String getName() {
        return name;
    }

    public int getAlarmVolume() {
        return alarmVolume;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
