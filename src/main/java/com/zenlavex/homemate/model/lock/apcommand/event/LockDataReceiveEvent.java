/*
 * Event for received lock data. The four-argument constructor writes cmd, serial, uid and result
 * into fields declared in BaseEvent, while the no-argument constructor leaves those fields at
 * their defaults.
 */
package com.zenlavex.homemate.model.lock.apcommand.event;

import com.zenlavex.homemate.event.BaseEvent;
import org.json.JSONObject;

public class LockDataReceiveEvent extends BaseEvent {
    public LockDataReceiveEvent() {
    }

    public LockDataReceiveEvent(int cmd, long serial, String uid, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.uid = uid;
        this.result = result;
    }
}
