/*
 * Reports a device search result tagged with the device uid, plus the inherited cmd and serial.
 */
package com.zenlavex.homemate.event;

public class DeviceSearchEvent extends BaseEvent {
    public DeviceSearchEvent() {
    }

    public DeviceSearchEvent(int cmd, long serial, String uid, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        this.result = result;
    }
}
