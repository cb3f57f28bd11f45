/*
 * Carries the outcome of switching a controller on or off, with the answering uid.
 */
package com.zenlavex.homemate.event;

public class ControllerOnOffEvent extends BaseEvent {
    public ControllerOnOffEvent() {
    }

    public ControllerOnOffEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }
}
