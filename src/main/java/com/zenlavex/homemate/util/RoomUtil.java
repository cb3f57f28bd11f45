/*
 * Builds quoted, SQL-style ID lists and decides whether a room, or the room of a device, is
 * visible for a family. Visibility combines a special-case test with membership in the room IDs
 * that DeviceDao2 returns for the family. isRoomAll treats an empty ID, "0", or the family ID
 * itself as the "all" room. isDeviceInRoom loads the Room through RoomDao and then defers to
 * isRoomVisible.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.RoomDao;

import java.util.List;

public class RoomUtil {

    /**
     * 获取Room的ID
     *
     * @param familyId
     * @return
     */
    public static String getQuotedRoomIds(String familyId) {
        // Each ID gets a trailing comma, and a final '' closes the list. For ids [r1, r2] the
        // result is 'r1','r2',''; with no IDs it is '' alone, never an empty string.
        StringBuffer roomIds = new StringBuffer();
        List<String> ids = DeviceDao2.getInstance().getRoomIds(familyId);
        int size = ids.size();
        for (int i = 0; i < size; i++) {
            roomIds.append("'" + ids.get(i) + "',");
        }
        roomIds.append("''");
        return roomIds.toString();
    }

    /**
     * 封装成“'%s','%s','%s'”格式的文本
     * @param list
     * @return
     */
    public static String joinQuoted(List<String> list) {
        int size = list.size();
        StringBuffer joinQuotedStr = new StringBuffer();
        for (int i = 0; i < size; i++) {
            String item = list.get(i);
            // Only the last item leaves out the comma, so an empty list returns an empty string,
            // unlike getQuotedRoomIds.
            if (i == (size - 1)) {
                joinQuotedStr.append("'" + item + "'");
            } else {
                joinQuotedStr.append("'" + item + "',");
            }
        }
        return joinQuotedStr.toString();
    }

    public static boolean isRoomVisible(Room room, String familyId) {
        if (room != null) {
            // Rooms of type -1 and "all" room IDs are visible without a lookup; any other room
            // must appear in the family's room ID list.
            if (-1 != room.getRoomType() && !isRoomAll(familyId, room.getRoomId())) {
                List<String> ids = DeviceDao2.getInstance().getRoomIds(familyId);
                return ids.contains(room.getRoomId());
            }
            return true;
        } else {
            MyLogger.kLog().w("room is null");
            return false;
        }
    }

    /**
     * 全部房间的情况直接返回true，否则按房间是否可见判断
     * @param roomId
     * @param familyId
     * @return
     */
    public static boolean isDeviceInRoom(String roomId, String familyId) {
        if (null != roomId) {
            if (isRoomAll(familyId, roomId)) {
                return true;
            }
            // If the lookup yields null, isRoomVisible logs a warning and returns false.
            Room room = RoomDao.getInstance().getRoom(roomId);
            return isRoomVisible(room, familyId);
        }
        return false;
    }

    public static boolean isRoomAll(String familyId, String roomId) {
        return StringUtil2.isEqual("", roomId) || StringUtil2.isEqual("0", roomId)
                || StringUtil2.isEqual(familyId, roomId);
    }

    /**
     * Whether the room is a default (unassigned) room of the family; same as
     * FloorAndRoomTool.isDefaultRoom.
     */
    public static boolean isDefaultRoom(Room room, String familyId) {
        return FloorAndRoomTool.isDefaultRoom(room, familyId);
    }

    public static boolean isDefaultRoom(String roomId, String familyId) {
        return FloorAndRoomTool.isDefaultRoom(roomId, familyId);
    }
}
