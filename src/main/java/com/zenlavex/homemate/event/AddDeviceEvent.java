/*
 * Carries the outcome of adding a device: the command, serial and result codes that BaseEvent
 * holds, plus the Device the reply names.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Device;

public class AddDeviceEvent extends BaseEvent {
    private Device device;

    public AddDeviceEvent() {
    }

    public AddDeviceEvent(int cmd, long serial, int result, Device device) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.device = device;
    }
    public Device getDevice() {
        return device;
    }
}
