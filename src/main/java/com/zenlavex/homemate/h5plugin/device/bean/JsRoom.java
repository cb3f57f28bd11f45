/*
 * Describes one room by id and name, plus the id of its floor, as a mutable Serializable bean.
 * floorId is a plain string: nothing links it to a JsFloor or checks that the floor lists this
 * room.
 */
package com.zenlavex.homemate.h5plugin.device.bean;

import java.io.Serializable;

public class JsRoom implements Serializable {
    //房间id
    private String roomId;
    //房间名
    private String roomName;
    //楼层id
    private String floorId;

    public String getFloorId() {
        return floorId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
