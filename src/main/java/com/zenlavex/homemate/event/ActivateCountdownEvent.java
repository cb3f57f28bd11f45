/*
 * Carries BaseEvent's cmd, serial and result plus an update time in seconds. The empty constructor
 * leaves all of them at their defaults.
 */
package com.zenlavex.homemate.event;

public class ActivateCountdownEvent extends BaseEvent {
    private int updateTimeSec;

    public ActivateCountdownEvent() {
    }

    public ActivateCountdownEvent(int cmd, long serial, int result, int updateTimeSec) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.updateTimeSec = updateTimeSec;
    }
    public int getUpdateTimeSec() {
        return updateTimeSec;
    }
}
