/*
 * Reply to a key request carrying a key and a session id alongside cmd, serial and result.
 */
package com.zenlavex.homemate.event;

public class RequestKeyEvent extends BaseEvent {
    private String sessionId;
    private String key;

    public RequestKeyEvent() {
    }

    /**
     * The key parameter comes before sessionId, the reverse of the field order; both are strings,
     * so a swapped call still compiles.
     */
    public RequestKeyEvent(int cmd, long serial, int result, String key, String sessionId) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.key = key;
        this.sessionId = sessionId;
    }
    public String getSessionId() {
        return sessionId;
    }

    public String getKey() {
        return key;
    }
}
