/*
 * Carries the outcome of deleting or activating a timing group, naming the group by its id; the
 * uid is left null.
 */
package com.zenlavex.homemate.event;

public class DeleteActivateTimingGroupEvent extends BaseEvent {
    private String timingGroupId;

    public DeleteActivateTimingGroupEvent() {
    }

    public DeleteActivateTimingGroupEvent(int cmd, long serial, int result, String timingGroupId) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.timingGroupId = timingGroupId;
    }
    public String getTimingGroupId() {
        return timingGroupId;
    }
}
