/*
 * Extends BaseEvent with a device id, parameter id, type, value and delay time, each mutable
 * through setters. The long constructor fills them through those setters, while the short one
 * leaves the strings null and the numbers at 0.
 */
package com.zenlavex.homemate.event;

public class LevelDelayTimeEvent extends BaseEvent {

    private String deviceId;
    private String paramId;
    private int type;
    private int value;
    private int delayTime;

    public int getDelayTime() {
        return delayTime;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getParamId() {
        return paramId;
    }

    public void setParamId(String paramId) {
        this.paramId = paramId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Order differs from the fields: paramId before type, then delayTime, then status, which goes
     * to the base as the result, and value last; the setters called here are overridable, so a
     * subclass override would run during construction.
     */
    public LevelDelayTimeEvent(int commond, long sessionId, String uid, String deviceId, String paramId, int type, int delayTime, int status, int value) {
        super(commond, sessionId, uid, status);
        setDeviceId(deviceId);
        setType(type);
        setParamId(paramId);
        setDelayTime(delayTime);
        setValue(value);
    }

    public LevelDelayTimeEvent(int commond, long sessionId, String uid, int status) {
        super(commond, sessionId, uid, status);
    }

}
