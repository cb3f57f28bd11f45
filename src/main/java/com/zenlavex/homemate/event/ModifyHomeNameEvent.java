/*
 * Reply to a home name change; the constructor reorders its arguments to match BaseEvent(cmd,
 * serial, uid, result).
 */
package com.zenlavex.homemate.event;

public class ModifyHomeNameEvent extends BaseEvent {

    public ModifyHomeNameEvent() {
    }

    public ModifyHomeNameEvent(String uid, int cmd, long serial, int result) {
        super(cmd, serial, uid, result);
    }
}
