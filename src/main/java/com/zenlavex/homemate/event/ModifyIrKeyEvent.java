/*
 * Reply to an IR key change carrying only cmd, serial and result.
 */
package com.zenlavex.homemate.event;

public class ModifyIrKeyEvent extends BaseEvent {
    public ModifyIrKeyEvent() {
    }

    public ModifyIrKeyEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
