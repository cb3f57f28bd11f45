package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Action;
/**
 * Reply to a device control command (cmd 15): besides the codes, the time the device has left
 * before it acts (remain_time) and the reply's result text.
 */
public class ControlDeviceEvent extends BaseEvent {
    private int time;
    private String responseArg;
    private Action action;

    public ControlDeviceEvent() {
    }

    public ControlDeviceEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }

    public ControlDeviceEvent(String uid, int cmd, long serial, int result, int time, String responseArg) {
        super(cmd, serial, uid, result);
        this.time = time;
        this.responseArg = responseArg;
    }

    /**
     * Seconds left before the device acts; 0 when the reply has none.
     */
    public int getTime() {
        return time;
    }

    public String getResponseArg() {
        return responseArg;
    }

    /**
     * The action a property report (cmd 42) stands for, so it can be matched to a pending control.
     */
    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }
}
