/*
 * Has no fields of its own; only cmd, serial and result are assigned.
 */
package com.zenlavex.homemate.event;

public class ThirdUnbindEvent extends BaseEvent {
    public ThirdUnbindEvent() {
    }

    public ThirdUnbindEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
