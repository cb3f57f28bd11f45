package com.zenlavex.homemate.event;

public class DeviceUnbindEvent extends BaseEvent {
    private String reUid;

    public DeviceUnbindEvent() {
    }

    public DeviceUnbindEvent(String reUid, int cmd, long serial, int result) {
        this.reUid = reUid;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
    public String getReUid() {
        return reUid;
    }
}
