/*
 * Carries the outcome of deleting a countdown as bare command, serial and result codes.
 */
package com.zenlavex.homemate.event;

public class DeleteCountdownEvent extends BaseEvent {
    public DeleteCountdownEvent() {
    }

    public DeleteCountdownEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
