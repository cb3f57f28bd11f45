/*
 * Carries the outcome of deleting a floor, naming it by floorId; uid is left null.
 */
package com.zenlavex.homemate.event;

public class DeleteFloorEvent extends BaseEvent {
    private String floorId;

    public DeleteFloorEvent() {
    }

    public DeleteFloorEvent(int cmd, long serial, int result, String floorId) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.floorId = floorId;
    }
    public String getFloorId() {
        return floorId;
    }
}
