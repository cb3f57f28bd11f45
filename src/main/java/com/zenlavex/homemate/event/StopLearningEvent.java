/*
 * Carries only inherited fields, set in the same uid, cmd, serial, result order as
 * StartLearningEvent.
 */
package com.zenlavex.homemate.event;

public class StopLearningEvent extends BaseEvent {
    public StopLearningEvent() {
    }

    public StopLearningEvent(String uid, int cmd, long serial, int result) {
        this.uid = uid;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
