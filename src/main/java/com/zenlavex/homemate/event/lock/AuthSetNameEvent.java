/*
 * Holds only BaseEvent's data; the four-argument constructor sets the inherited cmd, serial, uid
 * and result without calling a BaseEvent constructor.
 */
package com.zenlavex.homemate.event.lock;

import com.zenlavex.homemate.event.BaseEvent;
public class AuthSetNameEvent extends BaseEvent {
    public AuthSetNameEvent() {
    }

    public AuthSetNameEvent(int cmd, long serial, String uid, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        this.result = result;
    }
}
