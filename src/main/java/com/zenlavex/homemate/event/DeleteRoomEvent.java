/*
 * Carries the outcome of deleting a room, naming it by roomId; uid is left null.
 */
package com.zenlavex.homemate.event;

public class DeleteRoomEvent extends BaseEvent {
    private String roomId;

    public DeleteRoomEvent() {
    }

    public DeleteRoomEvent(int cmd, long serial, int result, String roomId) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.roomId = roomId;
    }
    public String getRoomId() {
        return roomId;
    }
}
