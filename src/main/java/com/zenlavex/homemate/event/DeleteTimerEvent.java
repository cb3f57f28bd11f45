/*
 * Carries the outcome of deleting a timer as bare command, serial and result codes.
 */
package com.zenlavex.homemate.event;

public class DeleteTimerEvent extends BaseEvent {
    public DeleteTimerEvent() {
    }

    public DeleteTimerEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
