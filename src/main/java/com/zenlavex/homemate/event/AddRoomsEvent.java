package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.Room;
import java.util.List;

public class AddRoomsEvent extends BaseEvent {
    private List<Room> rooms;
    private List<Room> roomList;

    public AddRoomsEvent() {
    }

    public AddRoomsEvent(int cmd, long serial, int result, List<Room> roomList) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.roomList = roomList;
    }
    public List<Room> getRooms() {
        return rooms;
    }

    public List<Room> getRoomList() {
        return roomList;
    }
}
