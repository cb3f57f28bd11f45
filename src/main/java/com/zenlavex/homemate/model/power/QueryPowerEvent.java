package com.zenlavex.homemate.model.power;

import com.zenlavex.homemate.event.BaseEvent;
/**
 * Event for a power query result. It fills the cmd, serial, uid and result fields it inherits from
 * BaseEvent, and adds the device id and a DevicePower.
 */
public class QueryPowerEvent extends BaseEvent {
    private String deviceId;
    private DevicePower devicePower;

    /**
     * Sets nothing here, so deviceId and devicePower stay null.
     */
    public QueryPowerEvent() {
    }

    public QueryPowerEvent(int cmd, long serial, String uid, String deviceId, int result, DevicePower devicePower) {
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        this.deviceId = deviceId;
        this.result = result;
        this.devicePower = devicePower;
    }
    public String getDeviceId() {
        return deviceId;
    }

    public DevicePower getDevicePower() {
        return devicePower;
    }
}
