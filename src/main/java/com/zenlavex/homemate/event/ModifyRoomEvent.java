/*
 * Reply to a room change with cmd, serial, result and the Room concerned; getRoom returns null
 * after the no-argument constructor.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Room;

public class ModifyRoomEvent extends BaseEvent {
    private Room room;

    public ModifyRoomEvent() {
    }

    public ModifyRoomEvent(int cmd, long serial, int result, Room room) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.room = room;
    }
    public Room getRoom() {
        return room;
    }
}
