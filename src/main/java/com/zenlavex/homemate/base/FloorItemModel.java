/*
 * Holds one floor, the list of rooms belonging to it and a boolean unfold flag.
 */
package com.zenlavex.homemate.base;

import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;

import java.util.ArrayList;
import java.util.List;

public class FloorItemModel {
    public Floor floor;
    public boolean unfold;
    /**
     * Starts as an empty list; setRooms stores whatever list it is given, null included.
     */
    private List<Room> rooms = new ArrayList<>();

    public List<Room> getRooms() {
        return rooms;
    }

    public void setRooms(List<Room> rooms) {
        this.rooms = rooms;
    }

    @Override
    public String toString() {
        return "FloorItemModel{" +
                "floor=" + floor +
                ", unfold=" + unfold +
                ", rooms=" + rooms +
                '}';
    }



}
