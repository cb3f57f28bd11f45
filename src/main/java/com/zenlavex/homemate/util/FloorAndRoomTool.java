/*
 * Decides whether a room counts as a family's default room, and builds a quoted, comma-separated
 * list of the family's default room ids for use inside an SQL IN clause. A room id is default by
 * convention when it is empty, "0" or equal to the family id. Otherwise the default-room ids that
 * DeviceDao returns for the family decide. The id-based check first tries the convention, then
 * looks the room up through RoomDao and hands it to the room-based check, which also treats a null
 * room or a room type of -1 as default.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.RoomDao;

import java.util.List;

/**
 * 楼层和房间操作Tool
 *
 */
public class FloorAndRoomTool {
    /**
     * 获取默认的房间ID，sql装模为："'1','2'"
     *
     * @param familyId familyId
     * @return sqlIds
     */
    public static String getDefaultRoomIdsSql(String familyId) {
        // Example: ids a and b give 'a','b'; an empty list gives an empty string.
        StringBuffer sqlIds = new StringBuffer();
        List<String> allDefaultIds = DeviceDao.getInstance().getDefaultRoomIdsByFamilyId(familyId);
        int allDefaultIdsSize = allDefaultIds.size();
        for (int i = 0; i < allDefaultIdsSize; i++) {
            String allDefaultId = allDefaultIds.get(i);
            // The last id gets no trailing comma, so the result can be placed between parentheses
            // as it is.
            if (i == allDefaultIdsSize - 1) {
                sqlIds.append("'" + allDefaultId + "'");
            } else {
                sqlIds.append("'" + allDefaultId + "',");
            }
        }
        return sqlIds.toString();
    }

    /**
     * 判断该房间是否默认房间
     *
     * @param room     房间
     * @param familyId 家庭ID
     * @return true 默认；false 未分配
     */
    public static boolean isDefaultRoom(Room room, String familyId) {
        boolean isDefaultRoom = true;
        if (room != null) {
            // Room type -1 and the convention ids keep the initial true without querying
            // DeviceDao.
            if (-1 != room.getRoomType() && !isDefaultRoomByConvention(familyId, room.getRoomId())) {
                List<String> defaultRoomIds = DeviceDao.getInstance().getDefaultRoomIdsByFamilyId(familyId);
                isDefaultRoom = defaultRoomIds.contains(room.getRoomId());
            }
        } else {
            // A null room counts as default, so a failed room lookup in the id-based overload also
            // reports default.
            isDefaultRoom = true;
            MyLogger.kLog().w("room is null");
        }
        return isDefaultRoom;
    }

    /**
     * 判断该房间是否默认房间
     *
     * @param roomId   房间Id
     * @param familyId 家庭ID
     * @return true 默认；false 未分配
     */
    public static boolean isDefaultRoom(String roomId, String familyId) {
        boolean isDefaultRoom;
        if (roomId != null) {
            if (isDefaultRoomByConvention(familyId, roomId)) {
                isDefaultRoom = true;
            } else {
                // Reached only for ids that do not match the convention, so the room-based check
                // repeats that test but still falls through to the DeviceDao list.
                Room room = RoomDao.getInstance().selRoomById(roomId);
                isDefaultRoom = isDefaultRoom(room, familyId);
            }
        } else {// roomID为空的情况
            // A null id is not default, unlike a null room in the other overload.
            isDefaultRoom = false;
        }
        return isDefaultRoom;
    }

    /**
     * 判断该房间是否默认房间，规则如下：
     * 1.roomId等于""；
     * 2.或等于"0"；
     * 3.或等于familyId
     *
     * @param familyId 家庭id
     * @param roomId   楼层id或房间id
     * @return true 默认；false 非默认
     */
    public static boolean isDefaultRoomByConvention(String familyId, String roomId) {
        return StringUtil.isEqual("", roomId)
                || StringUtil.isEqual("0", roomId)
                || StringUtil.isEqual(familyId, roomId);
    }
}
