/*
 * Adds no fields to BaseEvent; its four-argument constructor assigns the inherited cmd, serial,
 * uid and result one by one.
 */
package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.event.BaseEvent;
public class AuthClearRecordEvent extends BaseEvent {
    public AuthClearRecordEvent() {
    }

    public AuthClearRecordEvent(int cmd, long serial, String uid, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        this.result = result;
    }
}
