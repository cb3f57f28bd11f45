/*
 * Wraps one Room for a room list together with a multiFloors flag and the floor name to show; the
 * setter keeps the Room reference itself, so later changes to that Room object show through.
 */
package com.zenlavex.homemate.bo.item;

import com.zenlavex.homemate.bo.Room;

import java.io.Serializable;

public class RoomItem implements Serializable {
    private boolean multiFloors;
    private Room room;
    private String floorName;

    public boolean isMultiFloors() {
        return multiFloors;
    }

    public void setMultiFloors(boolean multiFloors) {
        this.multiFloors = multiFloors;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }
}
