/*
 * Carries the outcome of a clock sync; here the uid follows the result in the argument order.
 */
package com.zenlavex.homemate.event;

public class ClockSyncEvent extends BaseEvent {
    public ClockSyncEvent() {
    }

    public ClockSyncEvent(int cmd, long serial, int result, String uid) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.uid = uid;
    }
}
