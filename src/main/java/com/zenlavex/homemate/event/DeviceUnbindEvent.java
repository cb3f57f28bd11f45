package com.zenlavex.homemate.event;

/** The answer to a device's unbind (cmd 72): the unbound device's uid, read with getUid. */
public class DeviceUnbindEvent extends BaseEvent {

    public DeviceUnbindEvent() {
    }

    public DeviceUnbindEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }
}
