/*
 * Carries the outcome of adding an infrared key, holding both the DeviceIr and the KKIr record the
 * reply gives back, each stored as passed, null included.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.KKIr;

public class AddIrKeyEvent extends BaseEvent {
    private DeviceIr deviceIr;
    private KKIr kkIr;

    public AddIrKeyEvent() {
    }

    public AddIrKeyEvent(int cmd, long serial, int result, DeviceIr deviceIr, KKIr kkIr) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.deviceIr = deviceIr;
        this.kkIr = kkIr;
    }
    public DeviceIr getDeviceIr() {
        return deviceIr;
    }

    public KKIr getKkIr() {
        return kkIr;
    }
}
