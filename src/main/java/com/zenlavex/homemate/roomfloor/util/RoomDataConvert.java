/*
 * Converts between database Room objects and the RoomItemTip items shown in the room grid.
 * convertRoomsToTips builds one tip per non-null room and appends the add-room item at the end.
 * convertTipsToRooms goes the other way: it looks each tip's id up among the rooms of the
 * FloorItemModel at the given floor position, and drops tips that match no room. getFloorByTip2
 * reads the floor from that same position.
 */
package com.zenlavex.homemate.roomfloor.util;

import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.roomfloor.widget.dragdropgridview.RoomItemTip;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间数据转换工具类
 */

public class RoomDataConvert {

    private static final String TAG ="FloorAndRoomDataConvert";


    /**
     * 将数据库网里的Room数据转为用于界面层的Tip数据
     *
     * @param rooms 从数据库拿到的Room数据
     * @return 转成RoomItemTip的Rooms数据
     */
    public static List<RoomItemTip> convertRoomsToTips(List<Room> rooms) {
        List<RoomItemTip> tips = new ArrayList<>();
        if (rooms != null) {
            for (Room room : rooms) {
                if (room != null) {
                    RoomItemTip tip = new RoomItemTip();
                    tip.setId(room.getRoomId());
                    tip.setRoomItemName(room.getRoomName());
                    // Rooms of type -1 get no delete icon in the grid; every other type shows one.
                    if (room.getRoomType() == -1) {
                        tip.setShouldHideDeleteIcon(true);
                    } else {
                        tip.setShouldHideDeleteIcon(false);
                    }
                    tips.add(tip);
                }
            }
        }
        // The add-room item is appended even when rooms is null or empty, so the returned list
        // holds at least that one item.
        tips.add(FloorRoomUtil.createAddRoomItem());
        return tips;
    }

    public static List<Room> convertTipsToRooms(List<FloorItemModel> models, List<RoomItemTip> tips, int floorItemPos) {
        List<Room> rooms = new ArrayList<Room>();
        // A null or empty tips list returns an empty list. The result holds only the tips that
        // resolve to a room, in tip order.
        if (tips != null && tips.size() > 0) {
            for (RoomItemTip tip : tips) {
                // Each tip is matched by a linear search of the floor's rooms, so the work grows
                // with the number of tips times the number of rooms.
                Room room = getRoomByTip2(models, tip, floorItemPos);
                if (room == null)
                    continue;
                rooms.add(room);
            }
        }
        return rooms;

    }

    public static Floor getFloorByTip2(List<FloorItemModel> models, RoomItemTip tip, int position) {
        // Only the upper bound of position is checked here. The caller must pass a non-negative
        // index, or models.get will throw.
        if (tip == null || models == null || position >= models.size()) {
            MyLogger.kLog().e("FloorAndRoomDataConvert:getFloorByTip() RoomItemTip Data Error.");
            return null;
        }
        FloorItemModel model = models.get(position);
        // A null model at the position yields null rather than an exception.
        if (model != null) {
            return model.floor;
        }
        return null;
    }

    /**
     * 根据RoomTip找到listContainer中对应的Room数据
     *
     * @param models
     * @param tip
     * @return
     */
    public static Room getRoomByTip2(List<FloorItemModel> models, RoomItemTip tip, int position) {
        // The same guard as getFloorByTip2: a null tip, null models or an out-of-range position
        // logs an error and returns null.
        if (tip == null || models == null || position >= models.size()) {
            MyLogger.kLog().e("FloorAndRoomDataConvert:getRoomByTip() RoomItemTip Data Error.");
            return null;
        }
        FloorItemModel model = models.get(position);
        if (model != null) {
            List<Room> rooms = model.getRooms();
            if (rooms != null && rooms.size() > 0) {
                for (Room room : rooms) {
                    if (room != null) {
                        // tip.getId() is the receiver of equals, so the tip must carry an id. The
                        // first room with an equal id is returned, and later duplicates are never
                        // reached.
                        if (tip.getId().equals(room.getRoomId())) {
                            return room;
                        }
                    }
                }
            }
        }
        return null;
    }
}
