package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Action;

public class ControlDeviceEvent extends BaseEvent {
    private String responseArg;
    private long time;
    private Action action;

    public ControlDeviceEvent() {
    }

    public ControlDeviceEvent(String uid, int cmd, long serial, int result) {
        this.uid = uid;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }

    public ControlDeviceEvent(String uid, int cmd, int serial, int result) {
        this.uid = uid;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }

    public ControlDeviceEvent(String uid, int cmd, long serial, int result, int arg4, String arg5) {
        this.uid = uid;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        // arg4 is not read by any caller
        // arg5 is not read by any caller
    }
    public String getResponseArg() {
        return responseArg;
    }

    public long getTime() {
        return time;
    }

    public Action getAction() {
        return action;
    }
}
