/*
 * Groups a floor's id and name with its list of JsRoom objects in a Serializable bean.
 */
package com.zenlavex.homemate.h5plugin.device.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class JsFloor implements Serializable {
    //楼层id
    private String floorId;
    //楼层名称
    private String floorName;
    //房间
    private ArrayList<JsRoom> rooms = new ArrayList<>();

    public String getFloorId() {
        return floorId;
    }

    public String getFloorName() {
        return floorName;
    }

    /**
     * Returns the live list, which starts empty. Rooms added to it are not checked against this
     * floor, and each JsRoom's own floorId is not kept in step with it.
     */
    public ArrayList<JsRoom> getRooms() {
        return rooms;
    }

    public void setFloorId(String floorId) {
        this.floorId = floorId;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setRooms(ArrayList<JsRoom> rooms) {
        this.rooms = rooms;
    }
}
