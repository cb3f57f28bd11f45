/*
 * Converts between Room lists and the RoomItemTip lists used by the drag-drop grid. It also finds
 * a room or floor for a tip within a list of FloorItemModel by position. convertRoomListToTips
 * appends an add-room tip after the converted rooms. convertTipsToRoomList resolves each tip back
 * to a Room through getRoomByTip, matching by id within the floor at floorPostion and dropping
 * tips with no match.
 */
package com.zenlavex.homemate.roomfloor.util;

import com.zenlavex.homemate.base.FloorItemModel;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.roomfloor.widget.dragdropgridview.RoomItemTip;

import java.util.ArrayList;
import java.util.List;

public class FloorAndRoomDataConvert {

    private static final String TAG = FloorAndRoomDataConvert.class.getSimpleName();

    public static List<RoomItemTip> convertRoomListToTips(List<Room> roomList) {
        List<RoomItemTip> roomResultList = new ArrayList<>();
        if (roomList != null) {
            for (Room room : roomList) {
                if (room != null) {
                    RoomItemTip item = new RoomItemTip();
                    item.setId(room.getRoomId());
                    item.setRoomItemName(room.getRoomName());
                    // A room type of -1 hides the delete icon; every other type shows it.
                    if (room.getRoomType() == -1) {
                        item.setShouldHideDeleteIcon(true);
                    } else {
                        item.setShouldHideDeleteIcon(false);
                    }
                    roomResultList.add(item);
                }
            }
        }
        // Added even for null or empty input, so the result always has at least this one element.
        RoomItemTip addRoomItem = FloorAndRoomUtil.buildAddRoomItemTip();
        roomResultList.add(addRoomItem);
        return roomResultList;
    }


    /**
     * Rooms keep the tips' order; a null or empty tip list gives an empty list.
     */
    public static List<Room> convertTipsToRoomList(List<FloorItemModel> data, List<RoomItemTip> tips, int floorPostion) {
        List<Room> roomResultList = new ArrayList<>();

        if (tips != null && tips.size() > 0) {
            for (RoomItemTip tip : tips) {
                Room room = getRoomByTip(data, tip, floorPostion);
                if (room != null) {
                    roomResultList.add(room);
                }
            }
        }
        return roomResultList;
    }

    public static Room getRoomByTip(List<FloorItemModel> data, RoomItemTip roomItemTip, int position) {
        // Logs an error only for a null tip, null data or a position past the end; a valid floor
        // with no matching room returns null without logging.
        if (roomItemTip != null && data != null && position < data.size()) {
            FloorItemModel floorItemModel = data.get(position);
            if (floorItemModel != null) {
                List<Room> rooms = floorItemModel.getRooms();
                if (rooms != null && rooms.size() > 0) {
                    for (Room room : rooms) {
                        if (room != null) {
                            // Matches on the tip's id against each room id and returns the first
                            // match.
                            if (roomItemTip.getId().equals(room.getRoomId())) {
                                return room;
                            }
                        }
                    }
                }
            }
        } else {
            MyLogger.kLog().e("FloorAndRoomDataConvert:getRoomByTip() RoomItemTip Data Error.");
        }
        return null;
    }

    /**
     * Returns the floor field of the model at the given position; the tip is only checked for null
     * and plays no part in the lookup.
     */
    public static Floor getFloorByTip(List<FloorItemModel> data, RoomItemTip roomItemTip, int position) {
        if (roomItemTip != null && data != null && position < data.size()) {
            FloorItemModel floorItemModel = data.get(position);
            if (floorItemModel != null) {
                return floorItemModel.floor;
            }
        } else {
            MyLogger.kLog().e("FloorAndRoomDataConvert:getFloorByTip() RoomItemTip Data Error.");
        }
        return null;
    }


}
