/*
 * A BaseEvent with no fields of its own; the four-argument constructor writes the inherited cmd,
 * serial, uid and result directly.
 */
package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.event.BaseEvent;
public class AuthCancelUnlockEvent extends BaseEvent {
    public AuthCancelUnlockEvent() {
    }

    public AuthCancelUnlockEvent(int cmd, long serial, String uid, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        this.result = result;
    }
}
