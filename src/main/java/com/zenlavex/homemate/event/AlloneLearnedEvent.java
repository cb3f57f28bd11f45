/*
 * Carries the outcome of a learning command as bare command, serial and result codes.
 */
package com.zenlavex.homemate.event;

public class AlloneLearnedEvent extends BaseEvent {
    public AlloneLearnedEvent() {
    }

    public AlloneLearnedEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
