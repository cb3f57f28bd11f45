/*
 * Reply to a timer change carrying only cmd, serial and result.
 */
package com.zenlavex.homemate.event;

public class ModifyTimerEvent extends BaseEvent {
    public ModifyTimerEvent() {
    }

    public ModifyTimerEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
