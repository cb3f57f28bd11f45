/*
 * Carries the outcome of reordering controllers, with the answering uid.
 */
package com.zenlavex.homemate.event;

public class ControllerSortEvent extends BaseEvent {
    public ControllerSortEvent() {
    }

    public ControllerSortEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
