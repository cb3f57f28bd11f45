/*
 * Holds one serializable item that pairs a Floor and a Room with an isAuthority flag. Either
 * object may be null, and nothing here checks that the room belongs to the floor.
 */
package com.zenlavex.homemate.model.family;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;

import java.io.Serializable;

public class FloorRoomItemModel implements Serializable {
    /**
     * Serializing this item succeeds only if the Floor and Room it holds are Serializable too.
     */
    private Floor floor;
    private Room room;
    private boolean isAuthority;

    public Floor getFloor() {
        return floor;
    }

    public void setFloor(Floor floor) {
        this.floor = floor;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public boolean getIsAuthority() {
        return isAuthority;
    }

    public void setIsAuthority(boolean isAuthority) {
        this.isAuthority = isAuthority;
    }
}
