/*
 * Carries the outcome of adding several rooms at once; the list is stored as passed, not copied,
 * so later changes to it show through getRooms.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Room;
import java.util.List;

public class AddRoomsEvent extends BaseEvent {
    private List<Room> rooms;

    public AddRoomsEvent() {
    }

    public AddRoomsEvent(int cmd, long serial, int result, List<Room> rooms) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.rooms = rooms;
    }
    public List<Room> getRooms() {
        return rooms;
    }
}
