/*
 * Carries the outcome of muting an alarm; only the base codes and the uid are set.
 */
package com.zenlavex.homemate.event;

public class AlarmMuteSetEvent extends BaseEvent {
    public AlarmMuteSetEvent() {
    }

    public AlarmMuteSetEvent(int cmd, long serial, String uid, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        this.result = result;
    }
}
