/*
 * Pairs a DeviceIr with the inherited cmd, uid, serial and result. Unlike StartLearningEvent, this
 * constructor takes cmd before uid.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeviceIr;

public class StartLearningResultEvent extends BaseEvent {
    private DeviceIr deviceIr;

    public StartLearningResultEvent() {
    }

    public StartLearningResultEvent(int cmd, String uid, long serial, int result, DeviceIr deviceIr) {
        this.cmd = cmd;
        this.uid = uid;
        this.serial = serial;
        this.result = result;
        this.deviceIr = deviceIr;
    }
    public DeviceIr getDeviceIr() {
        return deviceIr;
    }
}
