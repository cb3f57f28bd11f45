package com.zenlavex.homemate.event;

public class ControllerProtectEvent extends BaseEvent {
    public ControllerProtectEvent() {
    }

    public ControllerProtectEvent(int cmd, long serial, String arg2, int result) {
        this.cmd = cmd;
        this.serial = serial;
        // arg2 is not read by any caller
        this.result = result;
    }
}
