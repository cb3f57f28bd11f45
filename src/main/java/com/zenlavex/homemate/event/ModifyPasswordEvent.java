/*
 * Reply to a password change carrying cmd, serial, result and uid, all written straight to
 * inherited fields.
 */
package com.zenlavex.homemate.event;

public class ModifyPasswordEvent extends BaseEvent {
    public ModifyPasswordEvent() {
    }

    public ModifyPasswordEvent(int cmd, long serial, int result, String uid) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.uid = uid;
    }
}
