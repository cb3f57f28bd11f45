/*
 * Carries the outcome of adding one room: the command, serial and result codes plus the Room
 * returned.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Room;

public class AddRoomEvent extends BaseEvent {
    private Room room;

    public AddRoomEvent() {
    }

    public AddRoomEvent(int cmd, long serial, int result, Room room) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.room = room;
    }
    public Room getRoom() {
        return room;
    }
}
