/*
 * Public-field pairing of one floor with the rooms listed under it.
 */
package com.zenlavex.homemate.bo;

import java.util.ArrayList;

/**
 * 类描述：楼层下面所有房间对应的B.O
 */
public class FloorRooms {
    public Floor floor;
    public ArrayList<Room> rooms;
}
