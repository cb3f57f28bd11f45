/*
 * Carries the outcome of a controller protect command, with the answering uid.
 */
package com.zenlavex.homemate.event;

public class ControllerProtectEvent extends BaseEvent {
    public ControllerProtectEvent() {
    }

    public ControllerProtectEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
