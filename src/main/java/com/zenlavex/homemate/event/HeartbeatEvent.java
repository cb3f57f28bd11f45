/*
 * Reply to a heartbeat with cmd, serial, result, uid and, from one constructor only, a utc value.
 */
package com.zenlavex.homemate.event;

public class HeartbeatEvent extends BaseEvent {
    private int utc;

    public HeartbeatEvent() {
    }

    /**
     * The int serial widens into the inherited serial field; utc stays 0 here.
     */
    public HeartbeatEvent(int cmd, int serial, int result, String uid) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.uid = uid;
    }

    /**
     * Only this constructor sets utc, so getUtc returns 0 for events built any other way.
     */
    public HeartbeatEvent(int cmd, long serial, int result, String uid, int utc) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.uid = uid;
        this.utc = utc;
    }

    public HeartbeatEvent(int cmd, long serial, int result, String uid) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.uid = uid;
    }
    public int getUtc() {
        return utc;
    }
}
