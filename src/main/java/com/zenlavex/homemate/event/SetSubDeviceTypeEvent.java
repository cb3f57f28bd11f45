/*
 * Carries only the inherited cmd, serial and result and adds no fields of its own.
 */
package com.zenlavex.homemate.event;

public class SetSubDeviceTypeEvent extends BaseEvent {
    public SetSubDeviceTypeEvent() {
    }

    public SetSubDeviceTypeEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
