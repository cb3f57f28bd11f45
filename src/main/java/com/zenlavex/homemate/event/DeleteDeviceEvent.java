/*
 * Carries the outcome of deleting a device; the uid comes first in the constructor's arguments.
 */
package com.zenlavex.homemate.event;

public class DeleteDeviceEvent extends BaseEvent {
    public DeleteDeviceEvent() {
    }

    public DeleteDeviceEvent(String uid, int cmd, long serial, int result) {
        this.uid = uid;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
