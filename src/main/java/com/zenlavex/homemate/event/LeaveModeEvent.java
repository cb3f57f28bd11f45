/*
 * Reply to a leave mode change carrying cmd, serial and result.
 */
package com.zenlavex.homemate.event;

public class LeaveModeEvent extends BaseEvent {
    public LeaveModeEvent() {
    }

    /**
     * Same as the long overload; an int serial selects this one and is widened when stored.
     */
    public LeaveModeEvent(int cmd, int serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }

    public LeaveModeEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
