/*
 * Holds a process-wide current session id and active flag in volatile fields, so each thread sees
 * the latest writes. The id starts at -1.
 */
package com.zenlavex.homemate.socket;

public class SessionState {

    private volatile long currentId;

    private volatile boolean active;

    private static SessionState INSTANCE = new SessionState();

    public SessionState() {
        currentId = -1;
        active = false;
    }

    public static SessionState getInstance() {
        return INSTANCE;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * A negative id never matches, so nothing counts as current until a non-negative id is set.
     */
    public boolean isCurrent(long sessionId) {
        return currentId >= 0 && currentId == sessionId;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCurrentId(long sessionId) {
        currentId = sessionId;
    }
}
