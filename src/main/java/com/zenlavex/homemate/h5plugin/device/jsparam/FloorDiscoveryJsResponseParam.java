/*
 * Response to a floor request. It holds two separate lists, one of floors and one of rooms.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import com.zenlavex.homemate.h5plugin.common.BaseJsResponseParam;
import com.zenlavex.homemate.h5plugin.device.bean.JsFloor;
import com.zenlavex.homemate.h5plugin.device.bean.JsRoom;

import java.util.ArrayList;

/**
 * function:获取楼层，返回参数
 */

public class FloorDiscoveryJsResponseParam extends BaseJsResponseParam {

    /**
     * Both lists start empty, so a response with no results serializes as empty arrays rather than
     * nulls.
     */
    private ArrayList<JsFloor> floors = new ArrayList<>();
    private ArrayList<JsRoom> rooms = new ArrayList<>();

    public ArrayList<JsFloor> getFloors() {
        return floors;
    }

    public ArrayList<JsRoom> getRooms() {
        return rooms;
    }

    public void setFloors(ArrayList<JsFloor> floors) {
        this.floors = floors;
    }

    public void setRooms(ArrayList<JsRoom> rooms) {
        this.rooms = rooms;
    }

}
