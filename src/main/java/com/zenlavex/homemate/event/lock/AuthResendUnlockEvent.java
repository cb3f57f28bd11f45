/*
 * No fields beyond BaseEvent's; the four-argument constructor fills the inherited cmd, serial, uid
 * and result straight from its arguments.
 */
package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.event.BaseEvent;
public class AuthResendUnlockEvent extends BaseEvent {
    public AuthResendUnlockEvent() {
    }

    public AuthResendUnlockEvent(int cmd, long serial, String uid, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        this.result = result;
    }
}
