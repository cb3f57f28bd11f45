/*
 * Carries only inherited fields. Its constructor takes uid first, then cmd, serial and result.
 */
package com.zenlavex.homemate.event;

public class StartLearningEvent extends BaseEvent {
    public StartLearningEvent() {
    }

    public StartLearningEvent(String uid, int cmd, long serial, int result) {
        this.uid = uid;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
}
