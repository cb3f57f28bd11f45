/*
 * Reply to an off delay time setting, carrying cmd, serial, uid and result on the inherited
 * fields.
 */
package com.zenlavex.homemate.event;

public class OffDelayTimeEvent extends BaseEvent {
    public OffDelayTimeEvent() {
    }

    public OffDelayTimeEvent(int cmd, long serial, String uid, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        this.result = result;
    }
}
