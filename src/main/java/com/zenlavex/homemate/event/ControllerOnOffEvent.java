package com.zenlavex.homemate.event;

public class ControllerOnOffEvent extends BaseEvent {
    public ControllerOnOffEvent() {
    }

    public ControllerOnOffEvent(int cmd, long serial, String arg2, int result) {
        this.cmd = cmd;
        this.serial = serial;
        // arg2 is not read by any caller
        this.result = result;
    }
}
